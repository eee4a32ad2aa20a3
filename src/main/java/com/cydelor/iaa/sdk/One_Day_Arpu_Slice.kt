/*
 * Pairs one country string with its One_Day_Arpu_Top set of values.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Arpu_Slice(
    val country: String,
    val topValue: One_Day_Arpu_Top
)
