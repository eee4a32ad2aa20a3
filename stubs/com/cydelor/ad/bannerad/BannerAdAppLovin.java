/* Stand-in for the ad SDK's AppLovin banner: a plain placeholder banner view. */
package com.cydelor.ad.bannerad;

import android.content.Context;

/** Banner of the AppLovin network: the placeholder banner of {@link PlaceholderBannerAd}. */
public class BannerAdAppLovin extends PlaceholderBannerAd {

    public BannerAdAppLovin(Context context, String placementId, AdSize adSize) {
        super(context, placementId, adSize);
    }
}
