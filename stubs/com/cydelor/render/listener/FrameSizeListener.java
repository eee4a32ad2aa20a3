/* Stand-in for the camera renderer's frame-size listener. */
package com.cydelor.render.listener;

/**
 * Told when the rendered frame size changes.
 */
public interface FrameSizeListener {
    void onFrameSizeChanged(int width, int height);
}
