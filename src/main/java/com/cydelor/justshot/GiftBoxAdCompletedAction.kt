/*
 * Runs after the gift-box video ad completes, and does nothing once the activity is finishing.
 * Otherwise it reloads the ad manager. When the shared reward flag is set, it starts the gift
 * dialog and, if the gift popup is showing, hides its discard control on the UI thread and closes
 * the popup 500 ms later.
 */
package com.cydelor.justshot

import com.cydelor.ad.MaxVideoAdManager
import kotlin.jvm.internal.Ref

class GiftBoxAdCompletedAction(
    private val activity: FxTemplateActivity,
    private val manager: MaxVideoAdManager,
    private val isRewarded: Ref.BooleanRef
) : () -> Unit {
    override fun invoke() {
        if (activity.isFinishing) {
            return
        }
        // The next ad is loaded even when no reward was earned.
        manager.load(activity)
        if (isRewarded.element) {
            if (activity.isGiftPopupShowingFor(activity)) {
                activity.runOnUiThread { showGiftBoxDialog(activity) }
            }
            activity.startGiftDialogFor(activity)
        }
    }

    companion object {
        private fun showGiftBoxDialog(activity: FxTemplateActivity) {
            // The !! relies on isGiftPopupShowingFor having returned true just before this was
            // posted.
            val dialog = activity.getGiftPopup(activity)!!
            dialog.hideDiscard(activity)
            activity.mHandler.postDelayed({ finishGiftBoxStep(activity) }, 500L)
        }

        private fun finishGiftBoxStep(activity: FxTemplateActivity) {
            activity.dismissGiftPopupFor(activity)
        }
    }
}
