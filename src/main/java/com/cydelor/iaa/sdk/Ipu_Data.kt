package com.cydelor.iaa.sdk

import androidx.annotation.Keep

/**
 * Body of the IPU (impressions per user) rule answer: one entry per country.
 */
@Keep
data class Ipu_Data(
    val IPU: List<Ipu_Slice>
)
