/* Stand-in support for the ad SDK's native ads: loading answers with a placeholder ad. */
package com.cydelor.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelor.ad.Ad;
import com.cydelor.ad.AdError;
import com.cydelor.ad.AdListener;
import com.cydelor.ad.PlaceHoldBitmap;
import com.cydelor.ad.utils.CommonUtil;

/**
 * A native ad of one network placement. A load answers on the main thread: onError with
 * ON_NETWORK_WRONG when offline, else onLoaded. Rendering fills the bound views with a
 * placeholder (title "Ad", the placeholder image and icon) and reports onShow; taps report
 * onClicked.
 */
abstract class PlaceholderNativeAd implements Ad {
    private static final long LOAD_DELAY_MS = 300;

    protected final Context context;
    protected final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    PlaceholderNativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadAd() {
        loaded = false;
        boolean online = CommonUtil.isNetworkAvailable(context);
        handler.postDelayed(() -> {
            if (destroyed) {
                return;
            }
            if (!online) {
                if (listener != null) {
                    listener.onError(AdError.ON_NETWORK_WRONG);
                }
                return;
            }
            loaded = true;
            if (listener != null) {
                listener.onLoaded(this);
            }
        }, LOAD_DELAY_MS);
    }

    boolean render(ViewBinder binder) {
        if (!loaded || destroyed || binder == null || binder.rootView == null) {
            return false;
        }
        View root = binder.rootView;
        View title = find(root, binder.titleId);
        if (title instanceof TextView) {
            ((TextView) title).setText("Ad");
        }
        View text = find(root, binder.textId);
        if (text instanceof TextView) {
            ((TextView) text).setText("Ad");
        }
        View icon = find(root, binder.iconImageId);
        if (icon instanceof ImageView && PlaceHoldBitmap.getPlaceHoldIcon() != 0) {
            ((ImageView) icon).setImageResource(PlaceHoldBitmap.getPlaceHoldIcon());
        }
        View main = find(root, binder.mainLayoutId);
        if (main instanceof ImageView && PlaceHoldBitmap.getPlaceHoldImage() != 0) {
            ((ImageView) main).setImageResource(PlaceHoldBitmap.getPlaceHoldImage());
        } else if (main instanceof ViewGroup && PlaceHoldBitmap.getPlaceHoldImage() != 0) {
            main.setBackgroundResource(PlaceHoldBitmap.getPlaceHoldImage());
        }
        View action = find(root, binder.callToActionId);
        if (action instanceof TextView) {
            ((TextView) action).setText("Open");
        }
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onClicked(this);
            }
        };
        View adView = find(root, binder.nativeAdViewId);
        (adView != null ? adView : root).setOnClickListener(click);
        if (action != null) {
            action.setOnClickListener(click);
        }
        root.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onShow(this);
        }
        return true;
    }

    private static View find(View root, int id) {
        return id == 0 ? null : root.findViewById(id);
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
