/* Stand-in for the ad SDK's network banners: a plain placeholder banner view. */
package com.cydelor.ad.bannerad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelor.ad.AdError;
import com.cydelor.ad.utils.CommonUtil;

/**
 * Banner of a stand-in ad network. Each load builds a new placeholder view of the banner size; the
 * listener hears onLoaded and onShow (or onError when offline) on the main thread, and a tap on
 * the banner reports onClicked.
 */
abstract class PlaceholderBannerAd extends BannerAdBase {
    private final AdSize adSize;
    private View adView;
    private boolean loaded = false;

    PlaceholderBannerAd(Context context, String placementId, AdSize adSize) {
        super(context, placementId);
        this.adSize = adSize;
    }

    @Override
    public void destroy() {
        mUiHandler.post(() -> {
            adView = null;
            loaded = false;
            mContext = null;
        });
    }

    @Override
    public View getAdView() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(mPlacementId) || adSize == null || mContext == null) {
            return;
        }
        loaded = false;
        Context context = mContext.getApplicationContext();
        boolean online = CommonUtil.isNetworkAvailable(context);
        mUiHandler.post(() -> {
            if (!online) {
                mIsFail = true;
                if (mAdListener != null) {
                    mAdListener.onError(AdError.ON_NETWORK_WRONG);
                }
                return;
            }
            TextView view = new TextView(context);
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            view.setLayoutParams(new ViewGroup.LayoutParams(adSize.getWidthInPixels(context),
                    adSize.getHeightInPixels(context)));
            view.setOnClickListener(v -> {
                if (mAdListener != null) {
                    mAdListener.onClicked(PlaceholderBannerAd.this);
                }
            });
            adView = view;
            mIsFail = false;
            if (mAdListener != null) {
                mAdListener.onLoaded(PlaceholderBannerAd.this);
                mAdListener.onShow(PlaceholderBannerAd.this);
            }
            loaded = true;
        });
    }
}
