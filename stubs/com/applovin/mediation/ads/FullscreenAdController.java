/* Stand-in support for AppLovin MAX full-screen ads: loading and showing a plain placeholder. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared life cycle of {@link MaxInterstitialAd} and {@link MaxRewardedAd}. A load answers
 * {@link AppLovinSdk#getLoadDelay()} (300 ms unless a test sets it) later on the main thread with onAdLoaded, or onAdLoadFailed (no fill)
 * while {@link AppLovinSdk#setLoadFailureForTests(boolean)} is on. Showing opens a full-screen
 * dialog with a plain "Ad" placeholder and reports onAdDisplayed and onAdRevenuePaid; a rewarded
 * ad also reports onRewardedVideoStarted. After {@link #DISPLAY_MS} the placeholder completes by
 * itself (rewarded: onRewardedVideoCompleted, onUserRewarded) and closes with onAdHidden; closing
 * it earlier with its close button hides it without a reward. A tap on the placeholder reports
 * onAdClicked.
 *
 * <p>Revenue: each impression earns eCPM / 1000 USD, where the eCPM starts at the format's floor
 * ({@link #INTERSTITIAL_FLOOR_ECPM}, {@link #REWARDED_FLOOR_ECPM}) and is divided by one plus the
 * number of impressions the unit has already had in this process, as bids fall with frequency.
 */
final class FullscreenAdController {
    static final long DISPLAY_MS = 1500;
    static final double INTERSTITIAL_FLOOR_ECPM = 6.0;
    static final double REWARDED_FLOOR_ECPM = 12.0;
    static final String NETWORK_NAME = "AppLovin";

    private static final int ERROR_NO_FILL = 204;
    private static final int ERROR_FULLSCREEN_AD_NOT_READY = -24;
    private static final int ERROR_DISPLAY_FAILED = -4205;

    private static final Map<String, Integer> IMPRESSIONS = new HashMap<>();
    /** The app's activity in front, followed through the activity life cycle. */
    private static WeakReference<Activity> resumed = new WeakReference<>(null);
    private static Application tracked;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> activity;
    private MaxAdListener listener;
    private LoadedAd loadedAd;
    private boolean loading;
    private boolean destroyed;
    private Dialog dialog;

    FullscreenAdController(String adUnitId, MaxAdFormat format, Activity activity) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            throw new IllegalArgumentException("No ad unit ID specified");
        }
        this.adUnitId = adUnitId;
        this.format = format;
        this.activity = new WeakReference<>(activity);
        track(activity);
    }

    /**
     * Follows which activity is in front, so an ad shows over the screen the user sees, like the
     * SDK's full-screen ad activity does, whichever activity the ad was loaded with.
     */
    private static void track(Activity activity) {
        if (activity == null || activity.getApplication() == null || activity.getApplication() == tracked) {
            return;
        }
        tracked = activity.getApplication();
        resumed = new WeakReference<>(activity);
        tracked.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                resumed = new WeakReference<>(a);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    String getAdUnitId() {
        return adUnitId;
    }

    Activity getActivity() {
        return activity.get();
    }

    void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    boolean isReady() {
        return loadedAd != null && dialog == null && !destroyed;
    }

    void loadAd() {
        if (destroyed || loading || isReady()) {
            return;
        }
        loading = true;
        mainHandler.postDelayed(() -> {
            loading = false;
            if (destroyed) {
                return;
            }
            MaxAdListener l = listener;
            if (AppLovinSdk.isLoadFailureForTests()) {
                if (l != null) {
                    l.onAdLoadFailed(adUnitId, new AdError(ERROR_NO_FILL, "No Fill"));
                }
                return;
            }
            loadedAd = new LoadedAd(adUnitId, format, impressionRevenue());
            if (l != null) {
                l.onAdLoaded(loadedAd);
            }
        }, AppLovinSdk.getLoadDelay());
    }

    void showAd() {
        MaxAdListener l = listener;
        LoadedAd ad = loadedAd;
        if (!isReady()) {
            if (l != null) {
                l.onAdDisplayFailed(ad, new AdError(ERROR_FULLSCREEN_AD_NOT_READY, "Ad is not ready"));
            }
            return;
        }
        Activity host = resumed.get();
        if (host == null || host.isFinishing() || host.isDestroyed()) {
            host = activity.get();
        }
        if (host == null || host.isFinishing() || host.isDestroyed()) {
            if (l != null) {
                l.onAdDisplayFailed(ad, new AdError(ERROR_DISPLAY_FAILED, "No activity to show the ad in"));
            }
            return;
        }
        dialog = buildPlaceholder(host, ad);
        dialog.show();
        countImpression();
        if (l != null) {
            l.onAdDisplayed(ad);
            l.onAdRevenuePaid(ad);
        }
        if (format == MaxAdFormat.REWARDED && l instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) l).onRewardedVideoStarted(ad);
        }
        Dialog shown = dialog;
        mainHandler.postDelayed(() -> finishDisplay(shown, ad, true), DISPLAY_MS);
    }

    void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            Dialog d = dialog;
            dialog = null;
            d.dismiss();
        }
        loadedAd = null;
        listener = null;
    }

    /** Ends the display of the dialog; completed means the whole ad was watched. */
    private void finishDisplay(Dialog shown, LoadedAd ad, boolean completed) {
        if (dialog != shown || shown == null) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        dialog = null;
        loadedAd = null;
        MaxAdListener l = listener;
        if (completed && format == MaxAdFormat.REWARDED && l instanceof MaxRewardedAdListener) {
            MaxRewardedAdListener rewarded = (MaxRewardedAdListener) l;
            rewarded.onRewardedVideoCompleted(ad);
            rewarded.onUserRewarded(ad, new Reward());
        }
        shown.dismiss();
        if (l != null) {
            l.onAdHidden(ad);
        }
    }

    private Dialog buildPlaceholder(Activity host, LoadedAd ad) {
        Dialog d = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(host);
        root.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(host);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> {
            MaxAdListener l = listener;
            if (l != null) {
                l.onAdClicked(ad);
            }
        });
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(host);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 32, 32, 32);
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        d.setContentView(root);
        d.setCancelable(true);
        close.setOnClickListener(v -> finishDisplay(d, ad, false));
        d.setOnCancelListener(di -> finishDisplay(d, ad, false));
        return d;
    }

    private double impressionRevenue() {
        double floor = format == MaxAdFormat.REWARDED ? REWARDED_FLOOR_ECPM : INTERSTITIAL_FLOOR_ECPM;
        int shown;
        synchronized (IMPRESSIONS) {
            Integer n = IMPRESSIONS.get(adUnitId);
            shown = n == null ? 0 : n;
        }
        return floor / (1 + shown) / 1000.0;
    }

    private void countImpression() {
        synchronized (IMPRESSIONS) {
            Integer n = IMPRESSIONS.get(adUnitId);
            IMPRESSIONS.put(adUnitId, n == null ? 1 : n + 1);
        }
    }

    /** A loaded ad of this unit. */
    private static final class LoadedAd implements MaxAd {
        private final String adUnitId;
        private final MaxAdFormat format;
        private final double revenue;

        LoadedAd(String adUnitId, MaxAdFormat format, double revenue) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.revenue = revenue;
        }

        @Override
        public MaxAdFormat getFormat() {
            return format;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkName() {
            return NETWORK_NAME;
        }

        @Override
        public double getRevenue() {
            return revenue;
        }
    }

    private static final class AdError implements MaxError {
        private final int code;
        private final String message;

        AdError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "MaxError{code=" + code + ", message=" + message + "}";
        }
    }

    /** The reward of a unit with no reward configured: no label, amount 0. */
    private static final class Reward implements MaxReward {
        @Override
        public String getLabel() {
            return "";
        }

        @Override
        public int getAmount() {
            return 0;
        }
    }
}
