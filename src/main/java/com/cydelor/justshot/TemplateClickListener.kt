/*
 * Handles a template tap by logging Fx_template_click with the tapped template's resource id. Only
 * for the current page, it then toggles the pending-use flag. Setting the flag pauses the page,
 * and clearing it updates playback.
 */
package com.cydelor.justshot

import com.cydelor.justshot.fxcapture.util.FxResManager
import com.cydelor.analytics.Analytics

/** Handles clicks on the template item view. */
class TemplateClickListener(
    private val activity: FxTemplateActivity
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val args = HashMap<String, String>()
        args["click"] = "template"

        // The adapter position is mapped to a resource index before the FxResManager lookup.
        val index = activity.toResourceIndexFor(activity, position)
        val resId = FxResManager.getResIdAt(index)
        args["template"] = resId
        Analytics.logEventWithParams(activity, "Fx_template_click", args)

        // The analytics event is logged for every click, including clicks on pages other than the
        // current one.
        if (position != activity.getCurrentIndex(activity)) {
            return
        }
        if (!activity.isPendingUse) {
            activity.setPendingUse(activity, true)
            activity.getPageAdapterOf(activity).pauseAt(position)
        } else {
            activity.setPendingUse(activity, false)
            activity.getPageAdapterOf(activity).updatePlayback(position)
        }
    }
}
