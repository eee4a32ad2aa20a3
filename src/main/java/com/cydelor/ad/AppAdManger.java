/*
 * Gives app code one entry point over three ad factories: interstitials keyed by string ID,
 * open-app ads by integer source, and native ads by index. Load methods first require a network
 * and no load already in progress. They then use the factory's recorded state to decide between a
 * first load, a reload, or keeping an existing ad. Show, destroy and listener calls forward
 * directly to the factories.
 */
package com.cydelor.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.cydelor.ad.factory.AppInterstitialAdsFactory;
import com.cydelor.ad.factory.AppNativeAdsFactory;
import com.cydelor.ad.factory.AppOpenAdsFactory;
import com.cydelor.ad.nativead.ViewBinder;
import com.cydelor.ad.open.AppOpenAdListener;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.analytics.Analytics;

//广告管理类, AdManager.
public class AppAdManger {

    private static class AppAdMangerHolder{
        static AppAdManger instance = new AppAdManger();
    }

    private String TAG = "SampleAdSdk";

    private AppAdManger(){}

    public static AppAdManger getInstance(){
        return AppAdMangerHolder.instance;
    }

    //获取广告状态
    public int getStatus(int type) {
        // Status is read from the open-app factory only.
        return AppOpenAdsFactory.getInstance().getStatus(type);
    }

    public void setInterstitialListener(String adId, AppInterstitialAdsFactory.InterstitialAdListenerImpl listener) {
        AppInterstitialAdsFactory.getInstance().setInterstitialListenerMap(adId, listener);
    }

    public void removeInterstitialListener(String adId) {
        AppInterstitialAdsFactory.getInstance().removeInterstitialListener(adId);
    }

    /**
     * The listener stays registered unless removeListener is true, so a later load can still
     * notify it.
     */
    public void destroyInterstitialAds(String adId, boolean removeListener) {
        AppInterstitialAdsFactory.getInstance().destroyInterstitialAds(adId);
        if (removeListener) {
            removeInterstitialListener(adId);
        }
    }

    @SuppressLint("DefaultLocale")
    public void loadInterstitialAds(Activity activity, String adId, AppInterstitialAdsFactory.InterstitialAdListenerImpl listener) {
        // Without a network the method returns silently and the listener is not called.
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            LogUtils.log(TAG, "NetWokError");
            return;
        }

        if (AppInterstitialAdsFactory.getInstance().isLoading(adId)) {
            LogUtils.log(TAG, String.format("%s interstitial ad is loading...", adId));
            return;
        }
        // A first load happens when the ID has no entry; an existing entry is reloaded only if
        // failed, shown or unknown, so a loaded ad is not replaced and the new listener is not
        // passed on.
        if (!AppInterstitialAdsFactory.getInstance().isContainsInterstitialKey(adId)) {
            AppInterstitialAdsFactory.getInstance().loadInterstitialAds(activity, adId, listener);
        } else {
            if (AppInterstitialAdsFactory.getInstance().isFailed(adId)
                    || AppInterstitialAdsFactory.getInstance().isShowed(adId)
                    || AppInterstitialAdsFactory.getInstance().isUnknow(adId)) {
                AppInterstitialAdsFactory.getInstance().reloadInterstitialAds(activity, adId, listener);
            }
        }
    }

    public void showInterstitialAds(Activity activity, String adId) {
        AppInterstitialAdsFactory.getInstance().showInterstitialAd(activity, adId);
        // The "ad_show" event is logged on every call, whether or not the factory had an ad to
        // show.
        Analytics.onEvent(activity.getApplicationContext(), "ad_show");
    }

    public boolean isLoadedInterstitialAds(String adId) {
        // Requires both the loaded state and the factory's ready check.
        return AppInterstitialAdsFactory.getInstance().isLoaded(adId) && AppInterstitialAdsFactory.getInstance().isReady(adId);
    }

    public boolean isInterstitialAdsShow(String adId) {
        return AppInterstitialAdsFactory.getInstance().isShowed(adId);
    }

    public void setOpenAppAdListener(int source, AppOpenAdListener listener) {
        AppOpenAdsFactory.getInstance().setListener(source, listener);
    }

    public void destroyOpenAd(int source, boolean removeListener) {
        AppOpenAdsFactory.getInstance().destroy(source);
        if (removeListener) {
            AppOpenAdsFactory.getInstance().removeListener(source);
        }
    }

    public void loadOpenAds(Context context, int source, AppOpenAdListener listener) {
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            LogUtils.log(TAG, "NetWokError");
            return;
        }

        if (AppOpenAdsFactory.getInstance().isLoading(context, source)) {
            LogUtils.log(TAG, source + " open-app ad is loading.");
            return;
        }

        // Past the network and loading checks, the load request is passed to the factory
        // unconditionally.
        AppOpenAdsFactory.getInstance().load(context, source, listener);
    }

    public void showOpenAd(Activity activity, int source) {
        AppOpenAdsFactory.getInstance().show(activity, source);
    }

    public boolean isLoadedOpenAd(int source) {
        return AppOpenAdsFactory.getInstance().isLoaded(source);
    }

    @SuppressLint("DefaultLocale")
    public void loadNativeAd(Context context, AppNativeAdsFactory.AppAdsListener listener, int index) {
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            LogUtils.log(TAG, "NetWokError");
            return;
        }

        if (AppNativeAdsFactory.isLoading(index)) {
            LogUtils.log(TAG, String.format("%d native ad is loading...", index));
            return;
        }

        // No entry → first load; rendered, failed or timed out → reload; otherwise a pending or
        // loaded ad is kept and only its listener is replaced.
        if (!AppNativeAdsFactory.contains(index)) {
            LogUtils.log(TAG, "loadNativeAd:" + index);
            AppNativeAdsFactory.loadAd(context.getApplicationContext(), index, listener);
        } else if (AppNativeAdsFactory.isRendered(index) || AppNativeAdsFactory.isFailed(index) || AppNativeAdsFactory.isAdTimeOut(context.getApplicationContext(), index)) {
            LogUtils.log(TAG, "reloadAd:" + index);
            AppNativeAdsFactory.reloadAd(context.getApplicationContext(), index, listener);
        } else {
            AppNativeAdsFactory.setAppAdsListener(index, listener);
        }
    }

    public void destroyNativeAd(int index) {
        AppNativeAdsFactory.remove(index);
    }

    public void renderNativeView(int index, ViewBinder viewBinder) {
        // A null binder is ignored, leaving any earlier binder in place.
        if (viewBinder != null) {
            AppNativeAdsFactory.setViewBinder(index, viewBinder);
        }
    }

}
