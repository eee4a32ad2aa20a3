/*
 * Asks the activity to load a fresh interstitial ad each time it is invoked.
 */
package com.cydelor.justshot

class InterstitialAdReloadAction(
    private val activity: FxTemplateActivity
) : () -> Unit {
    override fun invoke() {
        activity.loadInterstitialAdFor(activity)
    }
}
