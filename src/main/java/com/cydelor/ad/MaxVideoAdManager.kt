/*
 * Holds one lazily created MaxVideoAdItem for the process, tied to the fixed ID. Set a listener,
 * call load, then show; a second load while an ad is loaded or loading is skipped, and show does
 * nothing before success.
 */
package com.cydelor.ad

import android.app.Activity
import android.content.Context
import com.cydelor.ad.item.MaxVideoAdItem

object MaxVideoAdManager {
    private const val ID = "YOUR_MAX_VIDEO_AD_UNIT_ID"

    private val mVideoAdItem by createInstance()

    private fun createInstance() = lazy { MaxVideoAdItem() }

    /**
     * Takes a block typed with VideoAdListener as its receiver and passes it on unchanged to the
     * item.
     */
    fun setListener(listener: MaxVideoAdItem.VideoAdListener.() -> Unit) {
        mVideoAdItem.setListener(listener)
    }

    fun show(context: Context) {
        if (mVideoAdItem.isLoadSuccess()) {
            mVideoAdItem.show()
        }
    }

    fun load(activity: Activity): Boolean {
        if (!mVideoAdItem.isLoadSuccess() && !isLoading(activity)) {
            mVideoAdItem.load(activity, ID)
            return true
        }
        return false
    }

    fun destroy() = mVideoAdItem.destroy()

    fun isLoading(activity: Activity) = mVideoAdItem.isLoading(activity, ID)

    val isLoadFailure get() = mVideoAdItem.isLoadFailure()

    fun isLoadSuccess() = mVideoAdItem.isLoadSuccess()

    val isShown get() = mVideoAdItem.isShow()

    val isUnKnow get() = mVideoAdItem.isUnKnow()
}
