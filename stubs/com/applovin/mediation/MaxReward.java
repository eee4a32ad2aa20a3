/* Stand-in for AppLovin MAX's MaxReward. */
package com.applovin.mediation;

/**
 * The reward of a rewarded ad, as configured for its unit.
 */
public interface MaxReward {
    String getLabel();

    int getAmount();
}
