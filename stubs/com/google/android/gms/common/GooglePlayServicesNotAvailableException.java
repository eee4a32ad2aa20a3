/* Stand-in for Google Play services' GooglePlayServicesNotAvailableException. */
package com.google.android.gms.common;

/**
 * Thrown when Google Play services is not installed on the device.
 */
public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available, error " + errorCode);
        this.errorCode = errorCode;
    }
}
