/* Stand-in for Google Mobile Ads' AdListener (the pre-20 callbacks). */
package com.google.android.gms.ads;

/**
 * Ad events, all no-ops to override; called on the main thread.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
