/* Stand-in for the ad SDK's gift-box interstitial entry; the interstitial is a MAX ad. */
package com.cydelor.ad.gift;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * A gift box icon that opens an interstitial. The ad loads at once; the box shows and bobs while
 * an ad is ready, a tap shows it, and a closed or failed ad is loaded again.
 */
public class InterstitialGiftBox {
    private static final String AD_UNIT_ID = "YOUR_MAX_GIFT_BOX_AD_UNIT_ID";

    private final ImageView boxView;
    private MaxInterstitialAd interstitialAd;
    private ObjectAnimator bob;

    public InterstitialGiftBox(Activity activity, ImageView boxView) {
        this.boxView = boxView;
        if (boxView != null) {
            boxView.setVisibility(View.GONE);
            boxView.setOnClickListener(v -> onBoxClicked());
        }
        interstitialAd = new MaxInterstitialAd(AD_UNIT_ID, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                showBox(true);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                showBox(false);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                showBox(false);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                reload();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                reload();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdRevenuePaid(MaxAd ad) {
            }
        });
        interstitialAd.loadAd();
    }

    private void onBoxClicked() {
        if (interstitialAd == null) {
            return;
        }
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else {
            interstitialAd.loadAd();
        }
    }

    private void reload() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    private void showBox(boolean show) {
        if (boxView == null) {
            return;
        }
        boxView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && bob == null) {
            bob = ObjectAnimator.ofFloat(boxView, "translationY", 0f, -12f, 0f);
            bob.setDuration(1200);
            bob.setRepeatCount(ValueAnimator.INFINITE);
            bob.start();
        } else if (!show && bob != null) {
            bob.cancel();
            bob = null;
        }
    }

    public boolean isShowing() {
        return boxView != null && boxView.getVisibility() == View.VISIBLE;
    }

    public void onDestory() {
        showBox(false);
        if (boxView != null) {
            boxView.setOnClickListener(null);
        }
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
