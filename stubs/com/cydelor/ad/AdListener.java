/* Stand-in for the ad SDK's ad event listener. */
package com.cydelor.ad;

/**
 * Events of one ad unit.
 */
public interface AdListener {
    void onLoaded(Ad ad);

    void onError(AdError error);

    /**
     * The request was refused before loading (no config, ad switched off, no network).
     */
    void onPreLoadError(AdError error);

    void onShow(Ad ad);

    void onClicked(Ad ad);
}
