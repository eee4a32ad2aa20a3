/* Stand-in for the ad SDK's house native ad: a placeholder ad. */
package com.cydelor.ad.nativead;

import android.content.Context;

/**
 * Native ad of the house network.
 */
public class NativeAdLanrovo extends PlaceholderNativeAd {

    public NativeAdLanrovo(Context context, String placementId) {
        super(context, placementId);
    }
}
