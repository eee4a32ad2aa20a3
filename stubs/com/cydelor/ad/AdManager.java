/* Stand-in for the ad SDK's native ad manager; it drives AppNativeAdsFactory. */
package com.cydelor.ad;

import android.content.Context;

import com.cydelor.ad.factory.AppNativeAdsFactory;
import com.cydelor.ad.nativead.ViewBinder;

/**
 * Native ads by placement id: request, render into bound views, reload policy and release.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Off when the ad configuration switches the placement off (or none is loaded yet).
     */
    public boolean isAdOff(int id) {
        return AdSdk.getInstance().isAdOff(id);
    }

    /**
     * A new request is needed when there is no ad for the id, or it failed, was already rendered
     * or is older than an hour.
     */
    public boolean isNeedReloadAd(int id) {
        if (!AppNativeAdsFactory.contains(id)) {
            return true;
        }
        if (AppNativeAdsFactory.isLoading(id)) {
            return false;
        }
        Context context = AdSdk.getInstance().getContext();
        return AppNativeAdsFactory.isFailed(id) || AppNativeAdsFactory.isRendered(id)
                || (context != null && AppNativeAdsFactory.isAdTimeOut(context, id));
    }

    public void requestAd(Context context, int id) {
        if (isAdOff(id) || AppNativeAdsFactory.isLoading(id)) {
            return;
        }
        Context app = context.getApplicationContext();
        if (AppNativeAdsFactory.contains(id)) {
            AppNativeAdsFactory.reloadAd(app, id, null);
        } else {
            AppNativeAdsFactory.loadAd(app, id, null);
        }
    }

    /**
     * Renders the id's ad into the binder's views once it has loaded, reporting to the listener.
     */
    public void renderAd(ViewBinder binder, int id, NativeAdsFactory.AdsListener listener) {
        AppNativeAdsFactory.setAppAdsListener(id, new AppNativeAdsFactory.AppAdsListener() {
            @Override
            public void loadSuccess() {
            }

            @Override
            public void render() {
                if (listener != null) {
                    listener.render();
                }
            }

            @Override
            public void loadFail(AdError adError) {
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onShown() {
            }
        });
        AppNativeAdsFactory.setViewBinder(id, binder);
    }

    public void clearViewBinder(int id) {
        AppNativeAdsFactory.clearViewBinder(id);
    }

    public void destroyAd(int id) {
        AppNativeAdsFactory.remove(id);
    }
}
