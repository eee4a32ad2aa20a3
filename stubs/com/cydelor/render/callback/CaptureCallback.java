/* Stand-in for the render engine's capture callback. */
package com.cydelor.render.callback;

/**
 * Result of a capture request.
 */
public interface CaptureCallback {
    void onCaptured(boolean success);
}
