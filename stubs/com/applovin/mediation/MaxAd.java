/* Stand-in for AppLovin MAX's MaxAd. */
package com.applovin.mediation;

/**
 * One loaded ad: its unit, format, network and the revenue of its impression in USD.
 */
public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    double getRevenue();
}
