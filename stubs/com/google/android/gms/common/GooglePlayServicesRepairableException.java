/* Stand-in for Google Play services' GooglePlayServicesRepairableException. */
package com.google.android.gms.common;

import android.content.Intent;

/**
 * Thrown when Google Play services is present but needs an update or repair by the user.
 */
public class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;
    private final Intent intent;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg, Intent intent) {
        super(msg);
        this.connectionStatusCode = connectionStatusCode;
        this.intent = intent;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
