/*
 * Pairs a country string with its five One_Day_Mtc_Top Float values.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Mtc_Slice(
    val country: String,
    val topValue: One_Day_Mtc_Top,
)
