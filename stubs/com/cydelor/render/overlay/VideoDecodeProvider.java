/* Stand-in for the render engine's video overlay source. */
package com.cydelor.render.overlay;

/**
 * A source of overlay video frames that a camera renderer draws over the preview.
 */
public interface VideoDecodeProvider {
    /** Opens the overlay video and starts decoding it. */
    void init(String overlayPath);

    void release();
}
