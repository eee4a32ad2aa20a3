/* Stand-in for the camera library's state callback. */
package com.lanrovo.camerabase.callback;

import android.graphics.PointF;
import android.graphics.SurfaceTexture;

import com.lanrovo.camerabase.base.CamParam;

/**
 * Camera life-cycle events, delivered on the camera's background thread.
 */
public interface CameraCallback {
    void onCameraOpened();

    void onCameraOpenFailed();

    void beforeStartPreview();

    void afterStartPreview();

    void onPreviewStopped();

    void onCameraClosed();

    void onCameraError(int error);

    void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

    void onCameraSwitched();

    void onCamParamChanged(CamParam param);

    void onFocusPoint(PointF point);

    /**
     * A captured picture as JPEG bytes with its size and the rotation to apply for display.
     */
    void onPictureData(byte[] data, int width, int height, int rotation);
}
