/* Stand-in for Fresco's ImageInfo: the size of a loaded image. */
package com.facebook.imagepipeline.image;

/**
 * Size in pixels of the image a controller has set.
 */
public interface ImageInfo {
    int getWidth();

    int getHeight();
}
