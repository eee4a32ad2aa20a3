/*
 * Runs when the video ad is ready. It cancels pending handler message 1 and marks the activity
 * ready. It shows the ad for the bound resource only while the loading dialog is still on screen,
 * then clears the waiting flag in either case.
 */
package com.cydelor.justshot

import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo

class BottomBtnShowVideoAction(
    private val activity: FxTemplateActivity,
    private val bean: ResourceRepo.ResourceBean
) : () -> Unit {
    override fun invoke() {
        if (activity.mHandler.hasMessages(1)) {
            activity.mHandler.removeMessages(1)
        }
        activity.setReadyForUse(true)
        if (activity.getLoadingDialogOf(activity).isShowing) {
            activity.showVideoAdFor(activity.getRootPath(activity), bean)
        }
        activity.setWaitingForAd(false)
    }
}
