/* Stand-in for the ad SDK's app-open ad factory; each source's ad is a MAX full-screen ad. */
package com.cydelor.ad.factory;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.cydelor.ad.AdSdk;
import com.cydelor.ad.AdStatus;
import com.cydelor.ad.open.AppOpenAdListener;
import com.cydelor.ad.server.AdItem;

import java.util.HashMap;
import java.util.Map;

/**
 * App-open ads by source id. The ad unit is the first placement key of the source's ad item in
 * the ad configuration; loading needs an Activity context. Status follows AdStatus.
 */
public class AppOpenAdsFactory {
    private static final AppOpenAdsFactory INSTANCE = new AppOpenAdsFactory();

    private final Map<Integer, MaxInterstitialAd> ads = new HashMap<>();
    private final Map<Integer, Integer> statuses = new HashMap<>();
    private final Map<Integer, AppOpenAdListener> listeners = new HashMap<>();

    private AppOpenAdsFactory() {
    }

    public static AppOpenAdsFactory getInstance() {
        return INSTANCE;
    }

    public synchronized int getStatus(int source) {
        Integer status = statuses.get(source);
        return status == null ? AdStatus.UNKNOW : status;
    }

    private synchronized void setStatus(int source, int status) {
        statuses.put(source, status);
    }

    public synchronized void setListener(int source, AppOpenAdListener listener) {
        listeners.put(source, listener);
    }

    public synchronized void removeListener(int source) {
        listeners.remove(source);
    }

    private synchronized AppOpenAdListener listener(int source) {
        return listeners.get(source);
    }

    public boolean isLoading(Context context, int source) {
        return getStatus(source) == AdStatus.LOADING;
    }

    public synchronized boolean isLoaded(int source) {
        MaxInterstitialAd ad = ads.get(source);
        return getStatus(source) == AdStatus.LOADSUCCESS && ad != null && ad.isReady();
    }

    private static String adUnitId(int source) {
        AdItem.AdInfo[] infos = AdSdk.getInstance().getAdInfo(source);
        if (infos == null) {
            return null;
        }
        for (AdItem.AdInfo info : infos) {
            if (info != null && info.advertiseKey != null && !info.advertiseKey.isEmpty()) {
                return info.advertiseKey;
            }
        }
        return null;
    }

    public void load(Context context, int source, AppOpenAdListener listener) {
        if (listener != null) {
            setListener(source, listener);
        }
        String unitId = adUnitId(source);
        if (!(context instanceof Activity) || unitId == null) {
            setStatus(source, AdStatus.LOADFAIL);
            AppOpenAdListener l = listener(source);
            if (l != null) {
                l.onAdLoadFailed(source, unitId == null ? "no ad unit" : "needs an activity");
            }
            return;
        }
        MaxInterstitialAd ad = new MaxInterstitialAd(unitId, (Activity) context);
        ad.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                setStatus(source, AdStatus.LOADSUCCESS);
                AppOpenAdListener l = listener(source);
                if (l != null) {
                    l.onAdLoaded(source);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                setStatus(source, AdStatus.LOADFAIL);
                AppOpenAdListener l = listener(source);
                if (l != null) {
                    l.onAdLoadFailed(source, error == null ? "" : String.valueOf(error.getCode()));
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                setStatus(source, AdStatus.SHOWED);
                AppOpenAdListener l = listener(source);
                if (l != null) {
                    l.onAdShown(source);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                setStatus(source, AdStatus.LOADFAIL);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                AppOpenAdListener l = listener(source);
                if (l != null) {
                    l.onAdClosed(source);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                AppOpenAdListener l = listener(source);
                if (l != null) {
                    l.onAdClicked(source);
                }
            }

            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
            }
        });
        MaxInterstitialAd old;
        synchronized (this) {
            old = ads.put(source, ad);
        }
        if (old != null) {
            old.destroy();
        }
        setStatus(source, AdStatus.LOADING);
        ad.loadAd();
    }

    public void show(Activity activity, int source) {
        MaxInterstitialAd ad;
        synchronized (this) {
            ad = ads.get(source);
        }
        if (ad != null && ad.isReady()) {
            ad.showAd();
        }
    }

    public void destroy(int source) {
        MaxInterstitialAd ad;
        synchronized (this) {
            ad = ads.remove(source);
            statuses.put(source, AdStatus.UNKNOW);
        }
        if (ad != null) {
            ad.destroy();
        }
    }
}
