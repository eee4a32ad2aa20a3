/*
 * Holds the oneDayARPU list of per-country One_Day_Arpu_Slice entries.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Arpu_Data(
    val oneDayARPU: List<One_Day_Arpu_Slice>
)
