/*
 * Sets the shared reward flag to true on every call, whatever Boolean it receives.
 */
package com.cydelor.justshot

import kotlin.jvm.internal.Ref

class RewardFlagSetter(
    private val isRewarded: Ref.BooleanRef
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        isRewarded.element = true
    }
}
