/* Stand-in for the camera library's session type option. */
package com.lanrovo.camerabase.options;

/**
 * What the camera session is opened for.
 */
public enum SessionType {
    PICTURE,
    VIDEO
}
