package com.cydelor.justshot

/** Callback that intentionally does nothing. */
object EmptyGiftDialogAction : () -> Unit {
    /**
     * Being an object, one shared instance serves every caller.
     */
    override fun invoke() {
    }
}
