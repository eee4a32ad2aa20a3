/*
 * Pairs a country string with its Ipu_Top values for parsing.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class Ipu_Slice(
    val country: String,
    val topValue: Ipu_Top
)
