/*
 * One per-country ARPU entry with its top value, kept by Keep.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class Arpu_Slice(
    val country: String,
    val topValue: Arpu_Top,
)
