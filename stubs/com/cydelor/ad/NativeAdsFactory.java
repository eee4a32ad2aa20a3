/* Stand-in for the ad SDK's native ad factory types. */
package com.cydelor.ad;

/**
 * Holder of the native ad render callback.
 */
public class NativeAdsFactory {

    /**
     * Events of a rendered native ad.
     */
    public interface AdsListener {
        void render();

        void onClicked();
    }
}
