/*
 * Handles a failed gift-box video ad load. It cancels pending handler message 2, dismisses the
 * loading dialog and shows the network-error toast.
 */
package com.cydelor.justshot

import android.util.Log
import com.cydelor.util.ToastUtil
import fx.camera.effects.R

class GiftBoxVideoAdFailedAction(
    private val activity: FxTemplateActivity
) : () -> Unit {
    override fun invoke() {
        Log.d("FxTemplateActivity", "loadGiftBoxVideoAd onVideoAdFailedToLoad")
        if (activity.mHandler.hasMessages(2)) {
            activity.mHandler.removeMessages(2)
        }
        activity.dismissLoadingDialogFor(activity)
        ToastUtil.showToastMessage(
            activity,
            activity.resources.getString(R.string.str_home_network_error)
        )
    }
}
