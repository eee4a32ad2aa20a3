/*
 * Abstract base for banner ads. The constructor stores the context and placement id and creates a
 * main-looper handler so that subclasses can post view work to the UI thread. Subclasses implement
 * loading, view access and teardown, and report events to the listener set here.
 */
package com.cydelor.ad.bannerad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cydelor.ad.Ad;
import com.cydelor.ad.AdListener;

abstract class BannerAdBase implements Ad {

    Handler mUiHandler;
    String mPlacementId;
    Context mContext = null;
    AdListener mAdListener = null;
    boolean mIsFail = false;

    BannerAdBase(Context context, String placementId) {
        mUiHandler = new Handler(Looper.getMainLooper());

        mContext = context;
        mPlacementId = placementId;
    }

    @Override
    public abstract void destroy();

    public abstract View getAdView();

    public abstract boolean isLoaded();

    @Override
    public abstract void loadAd();

    void setAdListener(AdListener listener){
        mAdListener = listener;
    }
}
