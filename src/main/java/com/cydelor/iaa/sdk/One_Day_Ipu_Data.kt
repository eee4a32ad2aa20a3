/*
 * Holds the oneDayIPU list of per-country One_Day_Ipu_Slice entries.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Ipu_Data(
    val oneDayIPU: List<One_Day_Ipu_Slice>
)
