/*
 * Handles a loaded gift-box video ad by cancelling handler message 2. The ad is then shown only if
 * the activity is not finishing and its loading dialog is still showing.
 */
package com.cydelor.justshot

import android.util.Log

class GiftBoxVideoAdLoadedAction(
    private val activity: FxTemplateActivity
) : () -> Unit {
    override fun invoke() {
        Log.d("FxTemplateActivity", "loadGiftBoxVideoAd onVideoAdLoaded")
        // Message 2 is removed before the finishing check, so it is cancelled even while the
        // activity closes.
        if (activity.mHandler.hasMessages(2)) {
            activity.mHandler.removeMessages(2)
        }
        if (activity.isFinishing) {
            return
        }
        if (activity.getLoadingDialogOf(activity).isShowing) {
            activity.showGiftBoxAdFor(activity)
        }
    }
}
