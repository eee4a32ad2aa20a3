/* Stand-in for the camera library's lens-facing option. */
package com.lanrovo.camerabase.options;

/**
 * Which camera lens to open.
 */
public enum Facing {
    BACK,
    FRONT
}
