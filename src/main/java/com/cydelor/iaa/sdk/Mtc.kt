/*
 * Gson response envelope for the Mtc rule that IaaServer stores.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class Mtc(
    val status: String,
    val code: Int,
    val data: Mtc_Data,
    val message: String,
    val timeStamp: Long
)
