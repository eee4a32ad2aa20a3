/*
 * Google Mobile Ads banner. loadAd builds a fresh AdView for the placement and size, and that
 * view's SDK listener forwards load, failure and open events to the AdListener kept by the base
 * class. getAdView hands the view out detached from any parent, and destroy tears it down on the
 * UI thread. mLoaded tracks whether the current view has finished loading.
 */
package com.cydelor.ad.bannerad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.cydelor.ad.AdError;

public class BannerAdGoogle extends BannerAdBase{
    private com.google.android.gms.ads.AdSize mAdSize;
    private com.google.android.gms.ads.AdView mAdView;
    private boolean mLoaded = false;
    public BannerAdGoogle(Context context, String placementId, com.google.android.gms.ads.AdSize adSize) {
        super(context, placementId);
        mAdSize = adSize;
    }

    @Override
    public void destroy() {
        if (mAdView != null) {
            // Teardown is posted to the main-looper handler and runs later on the UI thread. The
            // null check is repeated inside because mAdView can be replaced or cleared between
            // posting and running.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdView != null) {
                        mAdView.destroy();
                    }

                    mAdView = null;
                    mLoaded = false;
                    mContext = null;
                }
            });
        }

    }

    @Override
    public View getAdView() {
        // Removes the view from its current parent so the caller can add it to a new container,
        // since Android rejects adding a view that already has a parent.
        if (mAdView != null && mAdView.getParent() != null) {
            ((ViewGroup)mAdView.getParent()).removeView(mAdView);
        }

        return mAdView;
    }

    @Override
    public boolean isLoaded() {
        return mLoaded;
    }

    @Override
    public void loadAd() {
        // Without a placement id or a size, nothing is requested and mLoaded keeps its previous
        // value.
        if (TextUtils.isEmpty(mPlacementId) || mAdSize == null) {
            return;
        }
        mLoaded = false;
        // Any previous view is destroyed before a new one replaces it, so each load starts from an
        // unloaded view.
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = new com.google.android.gms.ads.AdView(mContext.getApplicationContext());
        mAdView.setAdUnitId(mPlacementId);
        mAdView.setAdSize(mAdSize);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (mAdListener != null) {
                    mAdListener.onError(new AdError(i, ""));
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A successful load is reported as both loaded and shown. mLoaded becomes true
                // only after those calls, so isLoaded() still returns false inside them.
                if (mAdListener != null) {
                    mAdListener.onLoaded(BannerAdGoogle.this);
                    mAdListener.onShow(BannerAdGoogle.this);
                }
                mLoaded = true;
            }

            @Override
            public void onAdOpened() {
                // Opening the ad is reported to the listener as a click.
                super.onAdOpened();
                if (mAdListener != null) {
                    mAdListener.onClicked(BannerAdGoogle.this);
                }
            }
        });

        AdRequest request = new AdRequest.Builder()
                .build();
        mAdView.loadAd(request);
    }
}
