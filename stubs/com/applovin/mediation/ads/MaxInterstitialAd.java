/* Stand-in for AppLovin MAX's MaxInterstitialAd: shows a plain placeholder. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

/**
 * An interstitial of one ad unit; see {@link FullscreenAdController} for the callbacks it makes.
 */
public class MaxInterstitialAd {
    private final FullscreenAdController controller;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        controller = new FullscreenAdController(adUnitId, MaxAdFormat.INTERSTITIAL, activity);
    }

    public String getAdUnitId() {
        return controller.getAdUnitId();
    }

    public Activity getActivity() {
        return controller.getActivity();
    }

    public void setListener(MaxAdListener listener) {
        controller.setListener(listener);
    }

    public void loadAd() {
        controller.loadAd();
    }

    public void showAd() {
        controller.showAd();
    }

    public boolean isReady() {
        return controller.isReady();
    }

    public void destroy() {
        controller.destroy();
    }
}
