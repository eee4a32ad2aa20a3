/* Stand-in for the Adjust SDK's OnDeviceIdsRead callback. */
package com.adjust.sdk;

/**
 * Receives the Google advertising id; null when the device has none.
 */
public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
