/*
 * Stores each received Boolean in a shared BooleanRef so the caller can read the ad result later.
 */
package com.cydelor.justshot

import kotlin.jvm.internal.Ref

class AdResultSetter(
    private val success: Ref.BooleanRef
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        success.element = p1
    }
}
