/*
 * When the gift dialog is dismissed, clears the activity's gift-dialog-shown flag.
 */
package com.cydelor.justshot

class GiftDialogDismissAction(
    private val activity: FxTemplateActivity
) : () -> Unit {
    override fun invoke() {
        activity.setGiftDialogShown(false)
    }
}
