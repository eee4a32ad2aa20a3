/*
 * Five Float values, top10 through top50, with the same fields as Mtc_Top.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Arpu_Top(
    val top10: Float,
    val top20: Float,
    val top30: Float,
    val top40: Float,
    val top50: Float
)
