/* Stand-in for the camera library's factory. */
package com.lanrovo.camerabase;

import android.content.Context;

import com.lanrovo.camerabase.base.AbsCameraController;

/**
 * Creates camera controllers.
 */
public class CameraFactory {

    public static AbsCameraController create(Context context, CameraType type) {
        return new AbsCameraController(context, type == null ? CameraType.cam1 : type);
    }
}
