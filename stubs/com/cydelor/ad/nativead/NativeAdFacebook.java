/* Stand-in for the ad SDK's Facebook native ad: a placeholder ad. */
package com.cydelor.ad.nativead;

import android.content.Context;

/**
 * Native ad of the Facebook network.
 */
public class NativeAdFacebook extends PlaceholderNativeAd {

    public NativeAdFacebook(Context context, String placementId) {
        super(context, placementId);
    }
}
