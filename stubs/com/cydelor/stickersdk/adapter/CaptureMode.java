/* Stand-in for the sticker camera SDK's capture mode option. */
package com.cydelor.stickersdk.adapter;

/**
 * How a photo is captured: from the camera picture at full quality, or from the preview as shown
 * on screen.
 */
public enum CaptureMode {
    CAPTURE_MODE_NORMAL,
    CAPTURE_MODE_SCREEN
}
