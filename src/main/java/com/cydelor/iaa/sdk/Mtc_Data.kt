/*
 * Wraps the MTC list of per-country Mtc_Slice entries.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class Mtc_Data(
    val MTC: List<Mtc_Slice>
)
