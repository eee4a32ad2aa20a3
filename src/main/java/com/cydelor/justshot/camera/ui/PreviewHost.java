package com.cydelor.justshot.camera.ui;

/**
 * What the main menu presenter needs from the camera screen: the camera host, plus switching the
 * capture style.
 */
public interface PreviewHost extends CameraHost {

    void setMode(int mode);

    /**
     * Switches the camera to a capture style (0 video, 1 photo, 2 boomerang, 3 gif).
     */
    default void applyStyle(int style) {
        setMode(style);
    }
}
