/* Stand-in for the ad SDK's Google Mobile Ads native ad: a placeholder ad. */
package com.cydelor.ad.nativead;

import android.content.Context;

/**
 * Native ad of the Google Mobile Ads network.
 */
public class NativeAdGoogle extends PlaceholderNativeAd {

    public NativeAdGoogle(Context context, String placementId) {
        super(context, placementId);
    }
}
