/*
 * Resets the activity after an ad fails to load. It cancels pending handler message 1, closes the
 * loading dialog when loading is not marked active, and marks the activity ready for use. If the
 * activity was waiting for the ad, it opens the subscribe screen, clears the waiting flag and
 * shows the network-error toast.
 */
package com.cydelor.justshot

import com.cydelor.justshot.subscribe.SubscribeActivity
import com.cydelor.util.ToastUtil
import fx.camera.effects.R

class BottomBtnAdFailedAction(
    private val activity: FxTemplateActivity
) : () -> Unit {
    override fun invoke() {
        if (activity.mHandler.hasMessages(1)) {
            activity.mHandler.removeMessages(1)
        }
        if (!activity.getLoadingActive(activity)) {
            activity.dismissLoadingDialogFor(activity)
        }
        activity.setReadyForUse(true)
        if (activity.isWaitingForAd) {
            SubscribeActivity.start(activity, "adLoad_failure")
            activity.setWaitingForAd(false)
            ToastUtil.showToastMessage(
                activity,
                activity.resources.getString(R.string.str_home_network_error)
            )
        }
    }
}
