/*
 * Pairs a country string with its One_Day_Ipu_Top values; @Keep preserves names.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Ipu_Slice(
    val country: String,
    val topValue: One_Day_Ipu_Top,
)
