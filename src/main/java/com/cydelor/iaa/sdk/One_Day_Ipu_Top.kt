package com.cydelor.iaa.sdk

import androidx.annotation.Keep

/**
 * One-day impression thresholds of one country, from the top 10% tier down to the top 50% tier.
 */
@Keep
data class One_Day_Ipu_Top(
    val top10: Float,
    val top20: Float,
    val top30: Float,
    val top40: Float,
    val top50: Float
)
