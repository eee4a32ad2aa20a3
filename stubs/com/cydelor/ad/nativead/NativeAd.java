/* Stand-in for the ad SDK's native ad loader. */
package com.cydelor.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.ad.Ad;
import com.cydelor.ad.AdError;
import com.cydelor.ad.AdListener;
import com.cydelor.ad.AdSdk;
import com.cydelor.ad.server.AdItem;

/**
 * The native ad of one placement id. A load picks the first enabled network placement of the
 * id's ad item (channel 1 Facebook, 3 Google, anything else the house network) and forwards its
 * events, passing the network ad. An id that is switched off or has no placement gets
 * onPreLoadError, like every load result a while after the call on the main thread.
 */
public class NativeAd implements Ad {
    private final Context context;
    private final int id;
    private AdListener listener;
    private PlaceholderNativeAd networkAd;
    /** Time a load takes to come back, as a request round trip would. */
    static final long RESULT_DELAY_MS = 300;

    public NativeAd(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        if (networkAd != null) {
            networkAd.setAdListener(listener);
        }
    }

    @Override
    public void loadAd() {
        if (AdSdk.getInstance().isAdOff(id)) {
            failLater(AdError.NO_FILL);
            return;
        }
        AdItem.AdInfo[] infos = AdSdk.getInstance().getAdInfo(id);
        AdItem.AdInfo chosen = null;
        if (infos != null) {
            for (AdItem.AdInfo info : infos) {
                if (info != null && info.channelId != 0) {
                    chosen = info;
                    break;
                }
            }
        }
        if (chosen == null) {
            failLater(AdError.NOT_CONFIGURED);
            return;
        }
        if (networkAd != null) {
            networkAd.destroy();
        }
        switch (chosen.channelId) {
            case 1:
                networkAd = new NativeAdFacebook(context, chosen.advertiseKey);
                break;
            case 3:
                networkAd = new NativeAdGoogle(context, chosen.advertiseKey);
                break;
            default:
                networkAd = new NativeAdLanrovo(context, chosen.advertiseKey);
                break;
        }
        networkAd.setAdListener(listener);
        networkAd.loadAd();
    }

    private void failLater(AdError error) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null) {
                listener.onPreLoadError(error);
            }
        }, RESULT_DELAY_MS);
    }

    /**
     * Renders the loaded ad into the binder's views; false when nothing is loaded.
     */
    public boolean renderAd(ViewBinder binder) {
        return networkAd != null && networkAd.render(binder);
    }

    @Override
    public void destroy() {
        if (networkAd != null) {
            networkAd.destroy();
            networkAd = null;
        }
        listener = null;
    }
}
