/*
 * Response envelope: status, code, message and timestamp around a One_Day_Mtc_Data payload.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Mtc(
    val status: String,
    val code: Int,
    val data: One_Day_Mtc_Data, // 数据内容
    val message: String,
    val timeStamp: Long,
)
