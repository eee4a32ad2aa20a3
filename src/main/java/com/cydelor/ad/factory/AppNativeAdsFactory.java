/*
 * Manages native ads by integer id in a static map of holders, each wrapping a NativeAd that
 * starts loading as soon as the holder is built. A holder keeps status flags updated by NativeAd
 * callbacks and forwards events to a caller listener. Rendering needs both a loaded ad and a
 * ViewBinder, so it happens on load if a binder is already set, or on setViewBinder if the ad has
 * already loaded. Each successful load time is saved in preferences for isAdTimeOut.
 */
package com.cydelor.ad.factory;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cydelor.ad.Ad;
import com.cydelor.ad.AdError;
import com.cydelor.ad.AdListener;
import com.cydelor.ad.nativead.NativeAd;
import com.cydelor.ad.nativead.NativeAdFacebook;
import com.cydelor.ad.nativead.NativeAdGoogle;
import com.cydelor.ad.nativead.NativeAdLanrovo;
import com.cydelor.ad.nativead.ViewBinder;
import com.cydelor.ad.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class AppNativeAdsFactory {

    public interface AppAdsListener {
        void loadSuccess();
        void render();
        void loadFail(AdError adError);
        void onClicked();
        void onShown();
    }

    @SuppressLint("UseSparseArrays")
    private static Map<Integer, AdHolder> mAdsMap = new HashMap<>();

    public static void clearViewBinder(int id) {
        if (mAdsMap.containsKey(id)) {
            mAdsMap.get(id).clearCallbacks();
        }
    }

    public static boolean contains(int id) {
        return mAdsMap.containsKey(id);
    }

    /**
     * Destroys every holder's ad, drops its binder and listener, then empties the map.
     */
    public static void destroy() {
        for (AdHolder holder : mAdsMap.values()) {
            holder.destroyAd();
            holder.clearCallbacks();
        }
        mAdsMap.clear();
    }

    public static long getSaveLoadAdTime(Context context, int id) {
        return CommonUtil.getPreferenceValue(context, "key_app_load_ad_time_" + id, 0L);
    }

    /**
     * True once an hour (3,600,000 ms) has passed since the last successful load. For example,
     * saved at 1,000,000 and now at 4,600,000 gives a difference of 3,600,000, which times out. An
     * id that never loaded reads 0, so it counts as timed out.
     */
    public static boolean isAdTimeOut(Context context, int id) {
        long saveTime = getSaveLoadAdTime(context, id);
        long nowTime = System.currentTimeMillis();
        if ((nowTime - saveTime) >= 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    public static boolean isAdmob(int id) {
        return mAdsMap.containsKey(id) ? mAdsMap.get(id).admobLoaded : false;
    }

    public static boolean isFacebook(int id) {
        return mAdsMap.containsKey(id) ? mAdsMap.get(id).facebookLoaded : false;
    }

    public static boolean isFailed(int id) {
        return mAdsMap.containsKey(id) ? mAdsMap.get(id).failed : false;
    }

    public static boolean isLoaded(int id) {
        return mAdsMap.containsKey(id) ? mAdsMap.get(id).loaded : false;
    }

    public static boolean isLoading(int id) {
        return mAdsMap.containsKey(id) ? mAdsMap.get(id).loading : false;
    }

    public static boolean isNativeLanrovoAd(int id) {
        return mAdsMap.containsKey(id) ? mAdsMap.get(id).lanrovoLoaded : false;
    }

    public static boolean isRendered(int id) {
        return mAdsMap.containsKey(id) ? mAdsMap.get(id).rendered : false;
    }

    /**
     * Replaces any holder for the id with a new one that loads immediately. Unlike reloadAd, it
     * does not call remove on the previous holder.
     */
    public static void loadAd(Context context, int id, AppAdsListener listener) {
        mAdsMap.put(id, new AdHolder(context, id, listener));
    }

    public static void reloadAd(Context context, int id, AppAdsListener listener) {
        remove(id);
        mAdsMap.put(id, new AdHolder(context, id, listener));
    }

    public static void remove(int id) {
        if (mAdsMap.containsKey(id)) {
            mAdsMap.get(id).clearCallbacks();
            mAdsMap.get(id).destroyAd();
            mAdsMap.remove(id);
        }
    }

    public static void saveLoadAdTime(Context context, int id) {
        CommonUtil.setPreferenceValue(context, "key_app_load_ad_time_" + id, System.currentTimeMillis());
    }

    public static void setAppAdsListener(int id, AppAdsListener listener) {
        if (mAdsMap.containsKey(id)) {
            mAdsMap.get(id).setListener(listener);
        }
    }

    /**
     * Has no effect when no holder exists for the id, so loadAd must be called first.
     */
    public static void setViewBinder(int id, ViewBinder binder) {
        if (mAdsMap.containsKey(id)) {
            mAdsMap.get(id).setViewBinder2(binder);
        }
    }

    private static class AdHolder {

        boolean loaded = false;

        boolean failed = false;

        boolean facebookLoaded = false;

        boolean admobLoaded = false;

        boolean rendered = false;

        boolean loading = false;

        boolean lanrovoLoaded = false;

        ViewBinder viewBinder;

        AppAdsListener listener;

        NativeAd nativeAd;

        AdHolder(Context context, int id, AppAdsListener listener) {
            if (listener != null) {
                this.listener = listener;
            }

            nativeAd = new NativeAd(context, id);
            // Callbacks read AdHolder.this.listener at call time, so setListener or clearCallbacks
            // after construction change who is notified.
            nativeAd.setAdListener(new AdListener() {

                @Override
                public void onClicked(Ad ad) {
                    if (AdHolder.this.listener != null) {
                        AdHolder.this.listener.onClicked();
                    }
                }

                @Override
                public void onError(AdError error) {
                    failed = true;
                    loading = false;
                    loaded = false;
                    if (AdHolder.this.listener != null) {
                        AdHolder.this.listener.loadFail(error);
                    }

                }

                @Override
                public void onLoaded(Ad ad) {
                    // The concrete type of the loaded ad sets the matching source flag. A new
                    // holder starts with all source flags false.
                    if (ad instanceof NativeAdFacebook) {
                        facebookLoaded = true;
                    }
                    if (ad instanceof NativeAdGoogle) {
                        admobLoaded = true;
                    }
                    if(ad instanceof NativeAdLanrovo) {
                        lanrovoLoaded = true;
                    }

                    loaded = true;
                    loading = false;
                    failed = false;
                    if (AdHolder.this.listener != null) {
                        AdHolder.this.listener.loadSuccess();
                    }
                    // The load time is saved before rendering, so isAdTimeOut measures from this
                    // successful load.
                    saveLoadAdTime(context, id);
                    tryRender();
                }

                @Override
                public void onPreLoadError(AdError error) {
                    loaded = false;
                    loading = false;
                    failed = true;
                    if (AdHolder.this.listener != null) {
                        AdHolder.this.listener.loadFail(error);
                    }
                }

                @Override
                public void onShow(Ad ad) {
                    if (AdHolder.this.listener != null) {
                        AdHolder.this.listener.onShown();
                    }
                }
            });
            // loading is set before loadAd so that a callback fired during loadAd can still clear
            // it.
            loading = true;
            nativeAd.loadAd();
        }

        private void tryRender() {
            if (nativeAd != null && viewBinder != null) {
                // rendered is set and render is called only when renderAd returns true. A false
                // result changes nothing and notifies nobody.
                if (nativeAd.renderAd(viewBinder)) {
                    rendered = true;
                    if (listener != null) {
                        listener.render();
                    }
                }
            }
        }

        /**
         * Drops the binder and listener but keeps the ad and its flags.
         */
        void clearCallbacks() {
            viewBinder = null;
            listener = null;
        }

        public void destroyAd() {
            if (nativeAd != null) {
                // The ad's listener is cleared before the ad is destroyed and the reference
                // dropped, so tryRender has nothing to render afterwards.
                nativeAd.setAdListener(null);
                nativeAd.destroy();
                nativeAd = null;
            }
            loading = false;
        }

        void setListener(AppAdsListener listener) {
            this.listener = listener;
        }

        void setViewBinder2(ViewBinder viewBinder) {
            this.viewBinder = viewBinder;
            // Renders right away only if the ad has already loaded; otherwise onLoaded renders
            // once loading finishes. Each call made after the ad has loaded renders again into the
            // new binder.
            if (loaded) {
                tryRender();
            }
        }
    }
}
