/*
 * Gson response envelope for the Ipu rule, kept by @Keep.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class Ipu(
    val status: String,
    val code: Int,
    val data: Ipu_Data,
    val message: String,
    val timeStamp: Long
)
