/*
 * Logs the Fx_reward_ad_click analytics event each time it is invoked.
 */
package com.cydelor.justshot

import com.cydelor.analytics.Analytics

class RewardAdClickAction(
    private val activity: FxTemplateActivity
) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent(activity, "Fx_reward_ad_click")
    }
}
