/*
 * Keeps AppLovin MAX interstitials keyed by ad unit id in static maps shared by every instance:
 * the ad object, an integer status and a caller listener. loadInterstitialAds records the
 * listener, marks the id as loading and creates a new ad whose SDK callbacks update the status and
 * forward events. showInterstitialAd shows only when the status says loaded. Status codes are 1
 * after destroy, 2 loading, 4 loaded, 8 failed to load or display, and 16 shown; an id never seen
 * reads as 0. After a show the status stays 16, so another show needs reloadInterstitialAds first.
 */
package com.cydelor.ad.factory;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import com.cydelor.iaa.sdk.IaaFacade;

import androidx.collection.ArrayMap;

import java.math.BigDecimal;
import java.util.HashMap;

public class AppInterstitialAdsFactory {

    private static ArrayMap<String, MaxInterstitialAd> mInterstitialAdsMap = new ArrayMap<>();
    private static HashMap<String, Integer> mInterstitialStatusMap = new HashMap<>();
    private static HashMap<String, InterstitialAdListenerImpl> mInterstitialListenerMap = new HashMap<>();

    public interface InterstitialAdListenerImpl {
        void loadSuccessed();
        void loadFailed();
        void onShown();
        void onDismissed();
        void onClicked();
    }

    public static AppInterstitialAdsFactory getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static AppInterstitialAdsFactory instance = new AppInterstitialAdsFactory();
    }

    /**
     * Creates the MAX ad for this id and wires its callbacks. Each callback looks up the listener
     * by id at call time, so a listener set or removed later still takes effect.
     */
    private MaxInterstitialAd getInterstitialAds(Activity context, String id) {
        MaxInterstitialAd mInterstitial = new MaxInterstitialAd(id, context);
        mInterstitial.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                mInterstitialStatusMap.put(id, 4);
                if (mInterstitialListenerMap.get(id) != null) {
                    mInterstitialListenerMap.get(id).loadSuccessed();
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                mInterstitialStatusMap.put(id, 8);
                if (mInterstitialListenerMap.get(id) != null) {
                    mInterstitialListenerMap.get(id).loadFailed();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (mInterstitialListenerMap.get(id) != null) {
                    mInterstitialListenerMap.get(id).onShown();
                }
                // When an ad is displayed, its revenue is handed to IaaFacade after pending events
                // are flushed. The status stays at 16, as set by showInterstitialAd.
                if (maxAd != null) {
                    IaaFacade.flushEvents();
                    IaaFacade.trackRevenue(
                            "Interstitial", BigDecimal.valueOf(maxAd.getRevenue()));
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // A display failure is recorded as status 8 and reported through loadFailed, the
                // same as a load failure.
                mInterstitialStatusMap.put(id, 8);
                if (mInterstitialListenerMap.get(id) != null) {
                    mInterstitialListenerMap.get(id).loadFailed();
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (mInterstitialListenerMap.get(id) != null) {
                    mInterstitialListenerMap.get(id).onDismissed();
                }
                if (maxAd != null) {
                    IaaFacade.setAdRevenue(maxAd.getRevenue());
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (mInterstitialListenerMap.get(id) != null) {
                    mInterstitialListenerMap.get(id).onClicked();
                }
            }

            @Override
            public void onAdRevenuePaid(MaxAd ad) {
            }
        });

        return mInterstitial;
    }

    public void destroyInterstitialAds(String id) {
        // Only ids with a stored ad are destroyed and moved to status 1. The listener stays
        // registered, so a later load reuses it.
        if (mInterstitialAdsMap.containsKey(id)) {
            MaxInterstitialAd ad = mInterstitialAdsMap.get(id);
            if (ad != null) {
                ad.destroy();
            }
            mInterstitialAdsMap.remove(id);
            mInterstitialStatusMap.put(id, 1);
        }
    }

    public int getStatus(String id) {
        Integer mStatus = mInterstitialStatusMap.get(id);
        return mStatus != null ? mStatus.intValue(): 0;
    }

    public boolean isContainsInterstitialKey(String id) {
        return mInterstitialAdsMap.containsKey(id);
    }

    public boolean isFailed(String id) {
        Integer mStatus = mInterstitialStatusMap.get(id);
        return mStatus != null ? mStatus.intValue() == 8 : false;
    }

    public boolean isLoaded(String id) {
        Integer mStatus = mInterstitialStatusMap.get(id);
        return mStatus != null ? mStatus.intValue() == 4 : false;
    }

    public boolean isLoading(String id) {
        Integer mStatus = mInterstitialStatusMap.get(id);
        return mStatus != null ? mStatus.intValue() == 2 : false;
    }

    /**
     * Asks the SDK object directly, independent of the status map, and returns false when no ad is
     * stored for the id.
     */
    public boolean isReady(String id) {
        MaxInterstitialAd mInterstitialAd = mInterstitialAdsMap.get(id);
        return mInterstitialAd != null ? mInterstitialAd.isReady() : false;
    }

    public boolean isShowed(String id) {
        Integer mStatus = mInterstitialStatusMap.get(id);
        return mStatus != null ? mStatus.intValue() == 16 : false;
    }

    public boolean isUnknow(String id) {
        Integer mStatus = mInterstitialStatusMap.get(id);
        return mStatus != null ? mStatus.intValue() == 1 : false;
    }

    public void loadInterstitialAds(Activity context, String id, InterstitialAdListenerImpl listener) {
        // A non-null listener replaces the stored one. A null listener keeps an existing listener,
        // so reloading with null still reports to the earlier caller.
        if(listener != null || mInterstitialListenerMap.get(id) == null){
            mInterstitialListenerMap.put(id, listener);
        }
        mInterstitialStatusMap.put(id, 2);
        // Replaces any stored ad object for the id. reloadInterstitialAds calls
        // destroyInterstitialAds first, so the previous object is destroyed.
        mInterstitialAdsMap.put(id, getInterstitialAds(context, id));
        if (mInterstitialAdsMap.get(id) != null) {
            mInterstitialAdsMap.get(id).loadAd();
        }
    }

    public void reloadInterstitialAds(Activity context, String id, InterstitialAdListenerImpl listener) {
        destroyInterstitialAds(id);
        loadInterstitialAds(context, id, listener);
    }

    public void removeInterstitialListener(String id) {
        if (mInterstitialListenerMap.get(id) != null) {
            mInterstitialListenerMap.remove(id);
        }
    }

    public void setInterstitialListenerMap(String id, InterstitialAdListenerImpl listener) {
        if (listener != null) {
            mInterstitialListenerMap.put(id, listener);
        }
    }

    public void showInterstitialAd(Activity context, String id) {
        Log.e("AdFactoryLog", "isContainsInterstitialKey(id):" + isContainsInterstitialKey(id));
        // Shows only when an ad is stored and the status is 4. The status is set to 16 before
        // showAd, so a repeated call shows nothing until the next load completes. Exceptions from
        // the SDK call are printed and swallowed.
        if (isContainsInterstitialKey(id) && this.isLoaded(id)) {
            try {
                mInterstitialStatusMap.put(id, 16);
                mInterstitialAdsMap.get(id).showAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
