/*
 * Keeps one rewarded-video ad per ad unit key in a static map, each wrapped in a RewardedAdHolder
 * that owns the AppLovin MAX ad, its status flags and a load timeout. A caller usually asks
 * isNeedLoad, then loadAd, which builds a holder that starts loading at once, and then show once
 * isLoadingSuccess holds. SDK callbacks flip the holder's flags, log analytics events and pass the
 * outcome on to the AdsListener. The static query methods read those flags, and destroy releases
 * the SDK ad and drops the entry.
 */
package com.cydelor.ad.factory;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cydelor.analytics.Analytics;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.iaa.sdk.IaaFacade;
import com.cydelor.justshot.SnapConfig;

import java.math.BigDecimal;

public class VideoAdItem {
    /**
     * One holder per key; putting a new holder replaces the map entry, and only destroy releases
     * the old holder's SDK ad and timeout.
     */
    private static androidx.collection.ArrayMap<String, RewardedAdHolder> mVideoAdsMap = new androidx.collection.ArrayMap<>();
    /**
     * Created when the class is first initialised and used to post and cancel each holder's load
     * timeout.
     */
    private static Handler mHandler = new Handler();

    public static boolean hasShowed(String adId) {
        return isContainsKey(adId) && mVideoAdsMap.get(adId).showed;
    }

    public static boolean isContainsKey(String key) {
        return mVideoAdsMap.containsKey(key);
    }

    public static boolean isFailed(String adId) {
        return isContainsKey(adId) && mVideoAdsMap.get(adId).failed;
    }

    public static boolean isLoading(String adId) {
        return isContainsKey(adId) && mVideoAdsMap.get(adId).loading;
    }

    public static boolean isLoadingSuccess(String adId) {
        // Needs both the holder's loaded flag and the SDK's own readiness, so an ad that has
        // expired or was consumed counts as not ready.
        return (isContainsKey(adId) && mVideoAdsMap.get(adId).loaded) && mVideoAdsMap.get(adId).isReady();
    }

    /**
     * Cases in order: a load in flight gives false; no entry gives true; a ready, unfailed,
     * unshown ad gives false so it can be reused; anything else, such as a failed, shown or
     * never-ready holder, is destroyed first and gives true.
     */
    public static boolean isNeedLoad(android.content.Context context, String adId) {
        if (isLoading(adId)) {
            return false;
        }
        if (!isContainsKey(adId)) {
            return true;
        }
        if (!isFailed(adId) && !hasShowed(adId) && isLoadingSuccess(adId)) {
            return false;
        }
        destroy(adId);
        return true;
    }

    public static boolean isRewardValide(String adId) {
        return isContainsKey(adId) && mVideoAdsMap.get(adId).rewarded;
    }

    public static void loadAd(Activity context, String adKey, AdsListener adsListener) {
        // The holder's constructor already starts the load, so a failure reported there reaches
        // the listener before this put, while the map still holds the old entry or none.
        mVideoAdsMap.put(adKey, new RewardedAdHolder(context, adKey, adsListener));
    }

    public static void destroy(String adId) {
        if (isContainsKey(adId)) {
            mVideoAdsMap.get(adId).destroy2();
            mVideoAdsMap.remove(adId);
        }
    }

    public static void pause(String adId) {
        Log.e("adtest", "pause videoAd ");
        if (isContainsKey(adId)) {
            mVideoAdsMap.get(adId).pause2();
        }
    }

    public static void resume(String adId) {
        Log.e("adtest", "resume videoAd ");
        if (isContainsKey(adId)) {
            mVideoAdsMap.get(adId).resume2();
        }
    }

    public static void setAdListener(String adId, AdsListener listener) {
        if (isContainsKey(adId)) {
            mVideoAdsMap.get(adId).listener = listener;
        }
    }

    public static void show(Activity context, String adId) {
        Log.e("adtest", "show videoAd " + isContainsKey(adId));
        // Does nothing unless the ad is ready; the ad_show event is logged with the application
        // context, not the activity.
        if (isContainsKey(adId) && isLoadingSuccess(adId)) {
            Analytics.onEvent(SnapConfig.getInstance().appContext, "ad_show");
            mVideoAdsMap.get(adId).show2(context);
        }
    }

    private static class RewardedAdHolder {
        String adKey;
        AdsListener listener;
        boolean loaded = false;
        boolean failed = false;
        boolean showed = false;
        boolean loading = false;
        boolean rewarded = false;
        MaxRewardedAd rewardedAd;
        /**
         * Fires 60000 ms after loadAd if no load callback has come; onAdLoaded, onAdLoadFailed,
         * onAdDisplayFailed and destroy2 each cancel it.
         */
        private Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                failed = true;
                loading = false;
                if (listener != null) {
                    listener.onVideoAdLoadFailed();
                }
                Analytics.onEvent(context, "rewardvideo_load_fail_timeout_" + adKey);
            }
        };
        android.content.Context context;

         /**
          * Attaches the listener before loading so no callback is lost. Without a network the
          * holder is marked failed and the listener is told synchronously, without posting the
          * timeout.
          */
         RewardedAdHolder(Activity activity, String str, AdsListener listener2) {
            context = activity;
            adKey = str;
            if (listener2 != null) {
                listener = listener2;
            }
            rewardedAd = MaxRewardedAd.getInstance(str, activity);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                public void onAdLoaded(MaxAd ad) {
                    Log.e("adtest", "......onVideoAdLoaded ");
                    mHandler.removeCallbacks(timeoutRunnable);
                    loaded = true;
                    loading = false;
                    Analytics.onEvent(activity, "rewardvideo_load_success_" + str);
                    if (listener != null) {
                        listener.onVideoAdLoadSuccess();
                    }
                }

                public void onAdDisplayFailed(final MaxAd ad, MaxError error) {
                    Log.e("adtest", "......onVideoAdFailedToShow");
                    mHandler.removeCallbacks(timeoutRunnable);
                    // Setting failed makes the next isNeedLoad destroy this holder and load
                    // afresh; loading is left unchanged here.
                    failed = true;
                    Analytics.onEvent(activity, "rewardvideo_load_fail_show_" + str);
                    if (listener != null) {
                        listener.onVideoAdLoadFailed();
                    }
                }

                public void onAdDisplayed(final MaxAd ad) {
                    if (ad != null ) {
                        String sign = "Rewarded";
                        IaaFacade.flushEvents();
                        // Reports this impression's revenue to IaaFacade, flushing its pending
                        // events first.
                        IaaFacade.trackRevenue(sign,BigDecimal.valueOf(ad.getRevenue()));
                    }

                }

                public void onAdClicked(MaxAd ad) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                public void onAdHidden(MaxAd ad) {
                    if (listener != null) {
                        listener.onVideoAdClosed();
                    }
                    if (ad != null) {
                        IaaFacade.setAdRevenue(ad.getRevenue());
                    }
                }

                public void onAdLoadFailed(String unit, MaxError error) {
                    Log.e("adtest", "......onVideoAdFailedToLoad");
                    mHandler.removeCallbacks(timeoutRunnable);
                    failed = true;
                    loading = false;
                    Analytics.onEvent(activity, "rewardvideo_load_fail_" + str);
                    if (listener != null) {
                        listener.onVideoAdLoadFailed();
                    }
                }

                public void onAdRevenuePaid(final MaxAd ad) {
                }

                public void onRewardedVideoStarted(MaxAd ad) {
                }

                public void onRewardedVideoCompleted(MaxAd ad) {
                }

                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    // Read later through isRewardValide; the listener is always passed true.
                    rewarded = true;
                    if (listener != null) {
                        listener.onRewarded(true);
                    }
                }
            });
            if (NetworkUtils.isNetworkAvailable(activity)) {
                loading = true;
                rewardedAd.loadAd();
                Analytics.onEvent(activity, "rewardvideo_load_ad_" + str);
                mHandler.postDelayed(this.timeoutRunnable, 60000);
                return;
            }
            failed = true;
            Analytics.onEvent(activity, "rewardvideo_load_fail_network_error_" + str);
            if (listener != null) {
                listener.onVideoAdLoadFailed();
            }
        }

        /**
         * Clearing the SDK listener before destroy keeps late callbacks from changing the flags of
         * a holder already removed from the map.
         */
        private void destroy2() {
            mHandler.removeCallbacks(this.timeoutRunnable);
            MaxRewardedAd maxRewardedAd = this.rewardedAd;
            if (maxRewardedAd != null) {
                maxRewardedAd.setListener(null);
                this.rewardedAd.destroy();
                this.rewardedAd = null;
                Analytics.onEvent(this.context, "rewardvideo_destroy_ad_" + this.adKey);
            }
            this.loading = false;
        }

        private boolean isReady() {
            MaxRewardedAd maxRewardedAd = this.rewardedAd;
            return maxRewardedAd != null && maxRewardedAd.isReady();
        }

        private void pause2() {
        }

        private void resume2() {
        }

        private void show2(Activity activity) {
            MaxRewardedAd maxRewardedAd = this.rewardedAd;
            if (maxRewardedAd != null) {
                // showed is set before display is requested, so hasShowed is true even if display
                // then fails, and onShowed fires on the request rather than on the SDK's displayed
                // callback.
                this.showed = true;
                maxRewardedAd.showAd();
                Analytics.onEvent(this.context, "rewardvideo_show_ad_" + this.adKey);
                AdsListener adsListener = this.listener;
                if (adsListener != null) {
                    adsListener.onShowed();
                }
            }
        }
    }

    /**
     * Callbacks a caller gets for one ad key; setAdListener can swap the receiver while the holder
     * exists.
     */
    public interface AdsListener {
        void onAdClicked();

        void onRewarded(boolean z);

        void onShowed();

        void onVideoAdClosed();

        void onVideoAdLoadFailed();

        void onVideoAdLoadSuccess();
    }
}
