package com.cydelor.fxcapture.interfaces;

/**
 * A single method, so it can be implemented with a lambda.
 */
public interface OrientationListener {
    /**
     * Called when device orientation changes.
     *
     * @param displayRotation screen display rotation.
     */
    void onOrientationChanged(int displayRotation);
}
