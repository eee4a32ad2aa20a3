/*
 * Wraps one AppLovin MAX rewarded video ad, tracks its lifecycle in an integer status, and
 * forwards SDK callbacks to a listener the app supplies. Callers set the listener, call load, poll
 * the is* methods, and call show once isLoadSuccess is true. The MaxRewardedAdListener created in
 * load moves status through loading, loaded or failed, shown and hidden. It also logs request,
 * fill, show and error events through the app's Analytics helper, choosing event names by whether
 * the id equals the literal string "null". Revenue figures go to IaaFacade and Firebase Analytics.
 */
package com.cydelor.ad.item

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.cydelor.analytics.Analytics
import com.cydelor.iaa.sdk.IaaFacade
import com.cydelor.justshot.MainApplication
import java.math.BigDecimal

/**
 * Holds one MaxRewardedAd at a time; each load call replaces videoAdItem with the instance for the
 * given id and activity.
 */
class MaxVideoAdItem {

    /**
     * 激励视频广告对象
     */
    private var videoAdItem: MaxRewardedAd? = null

    /**
     * 加载状态
     */
    private var status: Int = UNKNOW

    /**
     * 是否准备好状态
     */
    private val isReady: Boolean
        get() = videoAdItem?.isReady ?: false

    /**
     * Stays null until setListener runs, so every SDK callback uses safe calls and skips
     * notification before then.
     */
    private var listener: VideoAdListener? = null

    /**
     * 销毁廣告
     */
    fun destroy() {
        // status becomes DESTROY only when an ad object exists; if load was never called, status
        // keeps whatever value it had.
        Log.d(TAG, "destroy")
        videoAdItem?.let {
            status = DESTROY
            it.destroy()
        }
        // The fresh VideoAdListener has only empty lambdas, so callbacks the SDK still delivers
        // after destroy reach no caller code; a listener that was never set stays null.
        if (listener != null) {
            listener = VideoAdListener()
        }
    }

    /**
     * 广告 是否加载失败
     */
    fun isLoadFailure(): Boolean {
        return status == LOADED_FAILURE
    }

    /**
     * 广告 是否已加载完成
     */
    fun isLoadSuccess(): Boolean {
        // Needs both the callback-driven status and the SDK's own isReady, so an ad that loaded
        // but is no longer available reports false even while status reads LOADED_SUCCESS.
        return status == LOADED_SUCCESS && isReady
    }

    /**
     * 广告 是否正在加载中
     */
    fun isLoading(activity: Activity, id: String): Boolean {
        // Every call that finds status LOADING also logs a loading event, so repeated polling logs
        // repeated events.
        val isLoad = status == LOADING
        if (isLoad) {
            //上报数据
            if ("null" == id) {
                Analytics.onEvent(activity.applicationContext, "ad_0386b184aeea8f67_loading")
            } else {
                Analytics.onEvent(activity.applicationContext, "ad_6d656e49988d64d1_loading")
            }
        }
        return isLoad
    }

    /**
     * 广告 是否正在展示
     */
    fun isShow(): Boolean {
        return status == SHOWN
    }

    /**
     * 广告 未知状态
     */
    fun isUnKnow(): Boolean {
        return status == UNKNOW
    }

    /**
     * status is set to LOADING before the SDK object is fetched, and videoAdItem is assigned only
     * after loadAd; the listener closure captures context and id, which later error reporting
     * reuses.
     */
    fun load(context: Activity, id: String) {
        Log.d(TAG, "load id: $id")
        //设置初始状态
        status = LOADING
        //初始化广告对象
        val videoAd = MaxRewardedAd.getInstance(id, context)

        // The listener is attached before loadAd so that neither onAdLoaded nor onAdLoadFailed can
        // be missed.
        videoAd.setListener(object : MaxRewardedAdListener {
            override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
                Log.d(TAG, "onUserRewarded")
                listener?.let {
                    it.rewardedAction(true)
                }
            }

            override fun onAdClicked(ad: MaxAd?) {
                Log.d(TAG, "onAdClicked")
                listener?.let {
                    it.videoClickAction()
                }
            }

            override fun onAdHidden(ad: MaxAd?) {
                Log.d(TAG, "onAdHidden")
                // After the ad closes, HIDDEN makes isLoadSuccess false, so a new load is needed
                // before show works again.
                status = HIDDEN
                listener?.let {
                    it.videoCloseAction()
                }
                IaaFacade.setAdRevenue(ad!!.revenue)
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                Log.d(TAG, "onAdDisplayed")
                // Repeats the SHOWN state that show already set. It then logs the show event and
                // calls IaaFacade.flushEvents before passing the ad's revenue, as a BigDecimal
                // tagged "Rewarded", to trackRevenue.
                status = SHOWN
                Analytics.onEvent(videoAd.activity.applicationContext, "ad_show")

                IaaFacade.flushEvents()
                IaaFacade.trackRevenue(
                    "Rewarded",
                    BigDecimal.valueOf(ad!!.revenue)
                )
            }

            override fun onRewardedVideoStarted(ad: MaxAd?) {
                Log.d(TAG, "onRewardedVideoStarted")
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                Log.d(TAG, "onAdDisplayFailed ${error?.code}")
                //广告播放失败
                status = UNKNOW
                listener?.let {
                    it.showFailedAction()
                }
                // Display failures and load failures both go through maxAdDot, so both land in the
                // same network, no-fill or other error events.
                maxAdDot(context, id, error)
            }

            override fun onAdLoaded(ad: MaxAd?) {
                Log.d(TAG, "onAdLoaded")
                //广告加载成功
                status = LOADED_SUCCESS

                listener?.let {
                    it.videoAdLoadedAction()
                }

                //上报数据
                if ("null" == id) {
                    Analytics.onEvent(context.applicationContext, "ad_0386b184aeea8f67_filled")
                } else {
                    Analytics.onEvent(context.applicationContext, "ad_6d656e49988d64d1_filled")
                }
            }

            override fun onRewardedVideoCompleted(ad: MaxAd?) {
                Log.d(TAG, "onRewardedVideoCompleted")
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                Log.d(TAG, "onAdLoadFailed adUnitId: $adUnitId, errorCode: ${error?.code}")
                //记录加载状态为加载失败
                status = LOADED_FAILURE

                // Both failure callbacks fire: the one without parameters always, and the one
                // carrying a code only when the SDK supplies a MaxError.
                listener?.let {
                    it.videoAdLoadFailedAction()
                    if (error != null) {
                        it.videoAdLoadFailureAction(error.code)
                    }
                }
                maxAdDot(context, id, error)
            }

            override fun onAdRevenuePaid(ad: MaxAd?) {
                // Nothing is logged when ad is null. Revenue is rounded half-up to six decimal
                // places, so 0.00123456789 becomes 0.001235.
                val eventBundle = Bundle()
                ad?.run {
                    val revenue = BigDecimal.valueOf(ad.revenue)
                    eventBundle.putDouble(
                        "revenue",
                        revenue.setScale(6, BigDecimal.ROUND_HALF_UP).toDouble()
                    )
                    eventBundle.putString("adn", ad.networkName)
                    eventBundle.putString("unitID", ad.adUnitId)
                    eventBundle.putString("adFormat", ad.format.displayName)
                    // Uses the application instance from MainApplication, not the activity passed
                    // to load.
                    FirebaseAnalytics.getInstance(MainApplication.getInstance())
                        .logEvent("Ad_Impression_Revenue", eventBundle)
                }
            }
        })

        videoAd.loadAd()
        videoAdItem = videoAd

        // Passing the literal string "null" as id selects one family of event names, and any other
        // id selects the other; the same split applies to loading, filled and error events.
        if ("null" == id) {
            Analytics.onEvent(context.applicationContext, "ad_0386b184aeea8f67_request")
        } else {
            Analytics.onEvent(context.applicationContext, "ad_6d656e49988d64d1_request")
        }
    }



    /**
     * Logs nothing when error is null. Otherwise codes -1000, -1001 and -1009 map to the
     * network_error event, 204 maps to no_fill, and any other code, for example 500, maps to
     * other_error, each in the event family chosen by the "null" id check.
     */
    fun maxAdDot(context: Context, id: String?, error: MaxError?) {
        if (error != null) {
            when {
                // 网络相关错误码
                error.code == -1000 ||
                        error.code == -1001 ||
                        error.code == -1009 -> {
                    if ("null" == id) {
                        Analytics.onEvent(context, "ad_0386b184aeea8f67_network_error")
                    } else {
                        Analytics.onEvent(context, "ad_6d656e49988d64d1_network_error")
                    }
                }
                // 无填充
                error.code == 204 -> {
                    if ("null" == id) {
                        Analytics.onEvent(context, "ad_0386b184aeea8f67_no_fill")
                    } else {
                        Analytics.onEvent(context, "ad_6d656e49988d64d1_no_fill")
                    }
                }
                else -> {
                    if ("null" == id) {
                        Analytics.onEvent(context, "ad_0386b184aeea8f67_other_error")
                    } else {
                        Analytics.onEvent(context, "ad_6d656e49988d64d1_other_error")
                    }
                }
            }
        }
    }

    /**
     * 广告回调监听
     */
    fun setListener(listener: VideoAdListener.() -> Unit) {
        // The builder lambda runs on a brand-new VideoAdListener, so a previously set listener is
        // fully replaced and any handler not set inside the lambda stays an empty no-op.
        this.listener = VideoAdListener().apply(listener)
    }

    fun show() {
        Log.d(TAG, "show")
        // Does nothing unless the ad is loaded and ready; status becomes SHOWN before showAd, so
        // isShow returns true even before onAdDisplayed arrives.
        if (videoAdItem != null && isLoadSuccess()) {
            status = SHOWN
            videoAdItem!!.showAd()
        }
    }

    companion object {
        private const val TAG = "MaxVideoAdItem"

        /**
         * 加载状态
         *0 加载中 1 加载成功 2 加载失败 3 销毁 4展示 5关闭 -1 未知
         */
        private const val LOADING = 0
        private const val LOADED_SUCCESS = 1
        private const val LOADED_FAILURE = 2
        private const val DESTROY = 3
        private const val SHOWN = 4
        private const val HIDDEN = 5
        private const val UNKNOW = -1
    }

    /**
     * Holds one lambda per event, each defaulting to a no-op; the on* methods are setters used
     * inside setListener, and each call overwrites the earlier handler for that event.
     */
    class VideoAdListener {
        internal var videoAdLoadedAction = {}
        internal var videoAdLoadFailedAction = {}
        internal var videoAdLoadFailureAction: (Int) -> Unit = {}
        internal var videoCloseAction = {}
        internal var videoClickAction = {}
        internal var showFailedAction = {}
        /**
         * The callbacks in load only ever invoke this with true, from onUserRewarded.
         */
        internal var rewardedAction: (Boolean) -> Unit = {}

        fun onVideoAdLoadSuccess(action: () -> Unit) {
            videoAdLoadedAction = action
        }

        /**
         * 加载失败
         */
        fun onVideoAdLoadFailure(action: () -> Unit) {
            videoAdLoadFailedAction = action
        }

        /**
         * 加载失败（带错误码）
         */
        fun onVideoAdLoadFailed(action: (Int) -> Unit) {
            videoAdLoadFailureAction = action
        }

        /**
         * 视频广告关闭
         */
        fun onVideoAdClosed(action: () -> Unit) {
            videoCloseAction = action
        }

        /**
         * 视频广告点击监听
         */
        fun onVideoAdClicked(action: () -> Unit) {
            videoClickAction = action
        }

        /**
         * 广告无法播放
         */
        fun onVideoAdFailedToShow(action: () -> Unit) {
            showFailedAction = action
        }

        /**
         * 视频广告奖励
         */
        fun onRewarded(action: (Boolean) -> Unit) {
            rewardedAction = action
        }

    }
}
