/*
 * Turns a rewarded ad error code into one of three ad_rv_preview analytics events.
 */
package com.cydelor.justshot

import com.cydelor.analytics.Analytics

class RewardAdErrorLogger(
    private val activity: FxTemplateActivity
) : (Int) -> Unit {
    override fun invoke(code: Int) {
        // Code 204 logs no-fill; -1009, -1001 and -1000 log the network-error event; any other
        // code logs the other-error event.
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
