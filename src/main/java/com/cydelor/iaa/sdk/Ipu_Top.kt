/*
 * Five Float fields, top10 to top50, filled by Gson parsing.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class Ipu_Top(
    val top10: Float,
    val top20: Float,
    val top30: Float,
    val top40: Float,
    val top50: Float
)
