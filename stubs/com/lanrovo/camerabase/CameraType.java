/* Stand-in for the camera library's API selector. */
package com.lanrovo.camerabase;

/**
 * Camera API generation to drive: the legacy camera or camera2.
 */
public enum CameraType {
    cam1,
    cam2
}
