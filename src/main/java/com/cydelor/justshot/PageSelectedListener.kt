/*
 * Reacts to a page selection only when the position matches the activity's current index.
 */
package com.cydelor.justshot

class PageSelectedListener(
    private val activity: FxTemplateActivity
) : (Int, Boolean) -> Unit {
    override fun invoke(position: Int, isVideo: Boolean) {
        if (position == activity.getCurrentIndex(activity)) {
            // For a video page, the loading runnable is posted after the activity's current ad
            // delay. For any other page, the delay resets to 1500 ms, the pending runnable is
            // removed and the dialog is closed.
            if (isVideo) {
                activity.mHandler.postDelayed(
                    activity.getShowLoadingRunnable(activity),
                    activity.getAdDelayMillis(activity)
                )
            } else {
                activity.setAdDelayMillis(1500L)
                activity.mHandler.removeCallbacks(activity.getShowLoadingRunnable(activity))
                activity.dismissLoadingDialogFor(activity)
            }
        }
    }
}
