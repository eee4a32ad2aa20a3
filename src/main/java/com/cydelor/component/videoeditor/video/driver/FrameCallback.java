package com.cydelor.component.videoeditor.video.driver;

/**
 * Drive callback
 */
public interface FrameCallback {
    /**
     * Notify the frame load
     *
     * @param position the current render frame's position
     * @param index     the current render frame's index
     */
    void onFrame(long position, int index);
}
