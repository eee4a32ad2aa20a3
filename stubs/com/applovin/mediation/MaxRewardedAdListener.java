/* Stand-in for AppLovin MAX's MaxRewardedAdListener. */
package com.applovin.mediation;

/**
 * Events of a rewarded ad: the full-screen events plus video progress and the reward.
 */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
