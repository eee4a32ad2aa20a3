/* Stand-in for AppLovin MAX's MaxRewardedAd: shows a plain placeholder and grants the reward. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One rewarded ad per ad unit: {@link #getInstance} returns the same object for a unit (with the
 * latest activity) until it is destroyed. See {@link FullscreenAdController} for the callbacks.
 */
public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final FullscreenAdController controller;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        controller = new FullscreenAdController(adUnitId, MaxAdFormat.REWARDED, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        synchronized (INSTANCES) {
            MaxRewardedAd ad = INSTANCES.get(adUnitId);
            if (ad == null) {
                ad = new MaxRewardedAd(adUnitId, activity);
                INSTANCES.put(adUnitId, ad);
            } else {
                ad.controller.setActivity(activity);
            }
            return ad;
        }
    }

    public String getAdUnitId() {
        return controller.getAdUnitId();
    }

    public Activity getActivity() {
        return controller.getActivity();
    }

    public void setListener(MaxRewardedAdListener listener) {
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
        synchronized (INSTANCES) {
            if (INSTANCES.get(controller.getAdUnitId()) == this) {
                INSTANCES.remove(controller.getAdUnitId());
            }
        }
    }
}
