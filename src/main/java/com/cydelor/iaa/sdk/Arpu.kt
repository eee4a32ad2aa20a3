/*
 * Response wrapper for ARPU data, kept intact by the Keep annotation.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class Arpu(
    val status: String,
    val code : Int,
    val data : Arpu_Data,
    val message : String,
    val timeStamp : Long
)
