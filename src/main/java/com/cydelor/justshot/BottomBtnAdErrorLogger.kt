/*
 * Turns an ad error code into one of three analytics events and logs it against the activity.
 */
package com.cydelor.justshot

import com.cydelor.analytics.Analytics

class BottomBtnAdErrorLogger(
    private val activity: FxTemplateActivity
) : (Int) -> Unit {
    override fun invoke(code: Int) {
        // Code 204 logs no-fill; -1009, -1001 and -1000 all log the network-error event; any other
        // code, such as 500, logs the other-error event.
        when (code) {
            204 -> Analytics.logEvent(
                activity,
                "ad_rv_preview_no_fill"
            )
            -1009,
            -1001,
            -1000 -> Analytics.logEvent(
                activity,
                "ad_rv_preview_network_error"
            )
            else -> Analytics.logEvent(
                activity,
                "ad_rv_preview_other_error"
            )
        }
    }
}
