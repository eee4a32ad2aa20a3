/*
 * Response wrapper for eCPM data, kept intact by the Keep annotation.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class Ecpm(
    val status: String,
    val code : Int,
    val data : ecpm_Data,
    val message : String,
    val timeStamp : Long
)
