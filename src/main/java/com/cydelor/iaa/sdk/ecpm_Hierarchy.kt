package com.cydelor.iaa.sdk

import androidx.annotation.Keep

/**
 * eCPM floor of one ad format in one country; hierarchyOne is the first tier (per mille).
 */
@Keep
data class ecpm_Hierarchy(
    val hierarchyOne: Double
)
