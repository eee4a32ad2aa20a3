/*
 * Wraps the list of per-country One_Day_Mtc_Slice entries as oneDayMTC.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Mtc_Data(
    val oneDayMTC: List<One_Day_Mtc_Slice>,
)
