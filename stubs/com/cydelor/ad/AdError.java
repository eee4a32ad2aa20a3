/* Stand-in for the ad SDK's error bean. */
package com.cydelor.ad;

/**
 * An ad error code with its message. NO_FILL and ON_NETWORK_WRONG are shared instances that
 * callers compare by identity.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    public static final AdError ON_NETWORK_WRONG = new AdError(1000, "Network error");
    public static final AdError NOT_CONFIGURED = new AdError(1002, "Ad not configured");

    private final int mCode;
    private final String mMsg;

    public AdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMsg;
    }

    @Override
    public String toString() {
        return "AdError{" + mCode + ", " + mMsg + "}";
    }
}
