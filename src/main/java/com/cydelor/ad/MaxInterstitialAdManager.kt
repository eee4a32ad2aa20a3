/*
 * Keeps one MaxInterstitialAdItem for the whole process, created lazily and tied to the fixed ID.
 * Callers set a listener, call load with an Activity, then call show after loading succeeds; the
 * status reads pass straight through to the item.
 */
package com.cydelor.ad

import android.app.Activity
import android.content.Context
import com.cydelor.ad.item.MaxInterstitialAdItem

object MaxInterstitialAdManager {
    private const val ID = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID"

    private val mVideoAdItem by createInstance()

    private fun createInstance() = lazy { MaxInterstitialAdItem() }

    fun setListener(listener: MaxInterstitialAdItem.InterstitialAdListener.() -> Unit) {
        mVideoAdItem.setListener(listener)
    }

    fun show(context: Context) {
        if (mVideoAdItem.isLoadSuccess) {
            mVideoAdItem.show()
        }
    }

    /**
     * Returns true only when a request was started, and false when an ad is already loaded or a
     * load for ID is in progress.
     */
    fun load(activity: Activity): Boolean {
        if (!mVideoAdItem.isLoadSuccess && !isLoading(activity)) {
            mVideoAdItem.load(activity, ID)
            return true
        }
        return false
    }

    fun destroy() = mVideoAdItem.destroy()

    fun isLoading(activity: Activity) = mVideoAdItem.isLoading(activity, ID)

    val isLoadFailure get() = mVideoAdItem.isLoadFailure

    fun isLoadSuccess() = mVideoAdItem.isLoadSuccess

    val isShown get() = mVideoAdItem.isShow

    val isUnKnow get() = mVideoAdItem.isUnKnow
}
