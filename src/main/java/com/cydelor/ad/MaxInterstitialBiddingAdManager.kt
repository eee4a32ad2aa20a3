/*
 * Keeps its own lazily created MaxInterstitialAdItem under a separate ID, apart from the one
 * MaxInterstitialAdManager holds. load starts a request only when nothing is loaded or loading,
 * and show acts only after success.
 */
package com.cydelor.ad

import android.app.Activity
import android.content.Context
import com.cydelor.ad.item.MaxInterstitialAdItem

object MaxInterstitialBiddingAdManager {
    private const val ID = "null"

    private val mVideoAdItem by createInstance()

    private fun createInstance() = lazy { MaxInterstitialAdItem() }

    /**
     * The listener is a plain function that receives the item's listener, not a receiver lambda.
     */
    fun setListener(listener: (MaxInterstitialAdItem.InterstitialAdListener) -> Unit) {
        mVideoAdItem.setListener(listener)
    }

    fun show(context: Context) {
        if (mVideoAdItem.isLoadSuccess) {
            mVideoAdItem.show()
        }
    }

    fun load(activity: Activity): Boolean {
        if (!mVideoAdItem.isLoadSuccess && !isLoading(activity, ID)) {
            mVideoAdItem.load(activity, ID)
            return true
        }
        return false
    }

    fun destroy() = mVideoAdItem.destroy()

    /**
     * Unlike load, this check takes the id from the caller, and load passes ID.
     */
    fun isLoading(activity: Activity, id: String) = mVideoAdItem.isLoading(activity, id)

    val isLoadFailure get() = mVideoAdItem.isLoadFailure

    val isLoadSuccess get() = mVideoAdItem.isLoadSuccess

    val isShown get() = mVideoAdItem.isShow

    val isUnKnow get() = mVideoAdItem.isUnKnow
}
