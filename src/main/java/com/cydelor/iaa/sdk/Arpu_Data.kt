package com.cydelor.iaa.sdk

import androidx.annotation.Keep

/**
 * Body of the ARPU rule answer: one entry per country.
 */
@Keep
data class Arpu_Data(
    val ARPU: List<Arpu_Slice>
)
