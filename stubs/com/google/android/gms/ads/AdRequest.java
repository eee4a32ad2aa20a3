/* Stand-in for Google Mobile Ads' AdRequest. */
package com.google.android.gms.ads;

/**
 * One ad request; it carries no targeting here.
 */
public class AdRequest {
    /** Error code of onAdFailedToLoad when the request is invalid (no unit id or no size). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
