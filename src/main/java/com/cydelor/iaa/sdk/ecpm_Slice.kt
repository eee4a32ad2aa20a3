/*
 * Groups a country string with its AdRewardVideoAd and InterstitialAd ecpm_Hierarchy entries.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class ecpm_Slice(
    val country: String,
    val AdRewardVideoAd: ecpm_Hierarchy,
    val InterstitialAd: ecpm_Hierarchy
)
