/* Stand-in for the camera library's parameter holder. */
package com.lanrovo.camerabase.base;

import android.graphics.Point;

/**
 * State of the open camera: preview size, sensor and device rotation, facing, torch and the
 * requested clip ratio.
 */
public class CamParam {
    private Size sizePreview = new Size(0, 0);
    private int rotCamera = 90;
    private int rotDevice = 0;
    private boolean frontCamera = false;
    private boolean torchFlash = false;
    private Point ratioClip = null;

    public Size getSizePreview() {
        return sizePreview;
    }

    public void setSizePreview(Size sizePreview) {
        this.sizePreview = sizePreview;
    }

    /**
     * Sensor orientation in degrees: 90 for the back lens, 270 for the front one.
     */
    public int getRotCamera() {
        return rotCamera;
    }

    public void setRotCamera(int rotCamera) {
        this.rotCamera = rotCamera;
    }

    /**
     * Display rotation in degrees (0, 90, 180 or 270).
     */
    public int getRotDevice() {
        return rotDevice;
    }

    public void setRotDevice(int rotDevice) {
        this.rotDevice = rotDevice;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isTorchFlash() {
        return torchFlash;
    }

    public void setTorchFlash(boolean torchFlash) {
        this.torchFlash = torchFlash;
    }

    /**
     * Requested aspect of the preview, long side as x and short side as y; null means any.
     */
    public Point getRatioClip() {
        return ratioClip;
    }

    public void setRatioClip(Point ratioClip) {
        this.ratioClip = ratioClip;
    }
}
