/*
 * Turns an interstitial ad error code into one of three ad_preview analytics events.
 */
package com.cydelor.justshot

import com.cydelor.analytics.Analytics

class InterstitialAdErrorLogger(
    private val activity: FxTemplateActivity
) : (Int) -> Unit {
    override fun invoke(code: Int) {
        // Code 204 logs no-fill; -1009, -1001 and -1000 log the network-error event; any other
        // code, such as 0, logs the other-error event.
        when (code) {
            204 -> Analytics.logEvent(
                activity,
                "ad_preview_no_fill"
            )
            -1009,
            -1001,
            -1000 -> Analytics.logEvent(
                activity,
                "ad_preview_network_error"
            )
            else -> Analytics.logEvent(
                activity,
                "ad_preview_other_error"
            )
        }
    }
}
