/*
 * Holds five Float values, top10 through top50, for one slice.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Mtc_Top(
    val top10: Float,
    val top20: Float,
    val top30: Float,
    val top40: Float,
    val top50: Float,
)
