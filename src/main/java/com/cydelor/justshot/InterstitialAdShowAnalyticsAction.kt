/*
 * Records an interstitial ad display as two EventTracker events by token plus the ad_preview_show
 * analytics event.
 */
package com.cydelor.justshot

import com.cydelor.analytics.Analytics
import com.cydelor.analytics.EventTracker

class InterstitialAdShowAnalyticsAction(
    private val activity: FxTemplateActivity
) : () -> Unit {
    override fun invoke() {
        EventTracker.trackEvent("upw556")
        EventTracker.trackEvent("y8gm85")
        Analytics.logEvent(activity, "ad_preview_show")
    }
}
