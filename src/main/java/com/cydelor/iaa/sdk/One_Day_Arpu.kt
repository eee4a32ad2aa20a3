/*
 * Envelope holding status, code, message and timeStamp around One_Day_Arpu_Data.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Arpu(
    val status: String,
    val code: Int,
    val data: One_Day_Arpu_Data,
    val message: String,
    val timeStamp: Long
)
