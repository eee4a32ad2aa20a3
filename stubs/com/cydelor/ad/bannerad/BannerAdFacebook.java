/* Stand-in for the ad SDK's Facebook banner: a plain placeholder banner view. */
package com.cydelor.ad.bannerad;

import android.content.Context;

/** Banner of the Facebook network: the placeholder banner of {@link PlaceholderBannerAd}. */
public class BannerAdFacebook extends PlaceholderBannerAd {

    public BannerAdFacebook(Context context, String placementId, AdSize adSize) {
        super(context, placementId, adSize);
    }
}
