/*
 * Runs when a video ad completes. It marks the activity resumed and then either prepares the
 * template or marks a use as in progress. Finally it reloads the ad and marks the activity ready.
 */
package com.cydelor.justshot

import com.cydelor.ad.MaxVideoAdManager
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo
import kotlin.jvm.internal.Ref

class VideoAdCompletedAction(
    private val activity: FxTemplateActivity,
    private val success: Ref.BooleanRef,
    private val rootPath: String,
    private val groupInfo: ResourceRepo.ResourceBean,
    private val manager: MaxVideoAdManager
) : () -> Unit {
    override fun invoke() {
        activity.setResumed(true)
        // If success is false and no use is in progress, the call only sets the flag, so a later
        // completion with the flag still set prepares the template.
        if (success.element || activity.isUseInProgress) {
            activity.prepareTemplateFor(activity, rootPath, groupInfo)
        } else {
            activity.setUseInProgress(true)
        }
        manager.load(activity)
        activity.setReadyForUse(true)
    }
}
