/* Stand-in for the ad SDK's ad unit interface. */
package com.cydelor.ad;

/**
 * One ad unit that can be loaded and destroyed.
 */
public interface Ad {
    void loadAd();

    void destroy();
}
