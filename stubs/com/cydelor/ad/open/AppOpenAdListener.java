/* Stand-in for the ad SDK's app-open ad listener. */
package com.cydelor.ad.open;

/**
 * Events of the app-open ad of one source.
 */
public interface AppOpenAdListener {
    void onAdLoaded(int source);

    void onAdLoadFailed(int source, String message);

    void onAdShown(int source);

    void onAdClicked(int source);

    void onAdClosed(int source);
}
