/*
 * Pairs one country string with its Mtc_Top set of five values.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class Mtc_Slice(
    val country: String,
    val topValue: Mtc_Top
)
