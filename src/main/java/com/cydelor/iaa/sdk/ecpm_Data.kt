/*
 * Wraps the ECPM list of ecpm_Slice entries, and @Keep stops shrinking from renaming it.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class ecpm_Data(
    val ECPM: List<ecpm_Slice>
)
