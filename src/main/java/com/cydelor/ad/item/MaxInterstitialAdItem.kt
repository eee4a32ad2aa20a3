/*
 * Wraps one interstitial ad from the AppLovin MAX SDK, tracking its lifecycle in an integer status
 * and forwarding SDK callbacks to lambdas the caller supplies. A caller sets callbacks through
 * setListener, calls load with an activity and ad unit id, checks isLoadSuccess, then calls show,
 * and calls destroy when done. The MaxAdListener registered in load updates status, invokes the
 * current listener and logs request, fill, show, error and revenue events to Analytics, IaaFacade
 * and Firebase. Each event name is chosen by whether the id equals the literal string "null".
 */
package com.cydelor.ad.item

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.cydelor.analytics.Analytics
import com.cydelor.iaa.sdk.IaaFacade
import com.cydelor.justshot.MainApplication
import java.math.BigDecimal

class MaxInterstitialAdItem {
    companion object {
        private const val TAG = "MaxInterstitialAdItem"

        /**
         * States kept in status: load sets LOADING, SDK callbacks move it to LOADED_SUCCESS,
         * LOADED_FAILURE, SHOWN or HIDDEN, a display failure resets it to UNKNOW, and destroy sets
         * DESTROY.
         */
        private const val UNKNOW = -1
        private const val LOADING = 0
        private const val LOADED_SUCCESS = 1
        private const val LOADED_FAILURE = 2
        private const val DESTROY = 3
        private const val SHOWN = 4
        private const val HIDDEN = 5
    }

    /**
     * Replaced on every load call; null until the first load.
     */
    private var interstitialAd: MaxInterstitialAd? = null
    /**
     * Callbacks read this field when they fire rather than capturing it, so a listener set after
     * load still receives later events.
     */
    private var listener: InterstitialAdListener? = null
    private var status = UNKNOW

    /**
     * 是否失败
     */
    val isLoadFailure: Boolean
        get() = LOADED_FAILURE == status

    /**
     * 是否加载成功
     */
    val isLoadSuccess: Boolean
        get() = LOADED_SUCCESS == status && isReady

    /**
     * 是否显示
     */
    val isShow: Boolean
        get() = SHOWN == status

    /**
     * 未知状态
     */
    val isUnKnow: Boolean
        get() = UNKNOW == status

    /**
     * Used by isLoadSuccess, so an ad the SDK no longer reports as ready counts as not loaded even
     * while status says LOADED_SUCCESS; false when no ad exists.
     */
    private val isReady: Boolean
        get() = interstitialAd?.isReady ?: false

    /**
     * Builds a fresh InterstitialAdListener and runs the block on it, so callbacks not set in the
     * block stay no-ops and any earlier listener is dropped whole.
     */
    fun setListener(listener: InterstitialAdListener.() -> Unit) {
        val result = InterstitialAdListener()
        listener(result)
        this.listener = result
    }

    fun load(activity: Activity, id: String) {
        Log.d(TAG, "load id: $id")
        // Status becomes LOADING before loadAd, so isLoading reports true until onAdLoaded or
        // onAdLoadFailed runs.
        status = LOADING
        val ad = MaxInterstitialAd(id, activity)
        interstitialAd = ad
        ad.apply {
            setListener(object : MaxAdListener {
                override fun onAdClicked(ad: MaxAd?) {
                    Log.d(TAG, "onAdClicked")
                    listener?.adClickAction?.invoke()
                }

                override fun onAdHidden(ad: MaxAd?) {
                    Log.d(TAG, "onAdHidden")
                    status = HIDDEN
                    listener?.adCloseAction?.invoke()
                    IaaFacade.setAdRevenue(ad!!.revenue)
                }

                override fun onAdLoaded(ad: MaxAd?) {
                    Log.d(TAG, "onAdLoaded")
                    status = LOADED_SUCCESS
                    listener?.adLoadedSuccessAction?.invoke()
                    val eventName = if ("null" == id) "ad_e07846b4cd8d17cd_filled" else "ad_ccae4967d88a28c5_filled"
                    Analytics.logEvent(activity, eventName)
                }

                override fun onAdDisplayFailed(ad: MaxAd?, e: MaxError?) {
                    Log.d(TAG, "onAdDisplayFailed ${e?.code}")
                    status = UNKNOW
                    listener?.adShowFailedAction?.invoke()
                    maxAdDot(activity, id, e)
                }

                override fun onAdDisplayed(ad: MaxAd?) {
                    Log.d(TAG, "onAdDisplayed")
                    status = SHOWN
                    listener?.adShowAction?.invoke()

                    Analytics.logEvent(activity.applicationContext, "ad_show")
                    IaaFacade.flushEvents()
                    // After the ad_show event, pending IaaFacade events are flushed and the ad's
                    // double revenue is reported as a BigDecimal.
                    IaaFacade.trackRevenue("Interstitial",
                        BigDecimal.valueOf(ad!!.revenue))
                }

                override fun onAdLoadFailed(adUnitId: String?, e: MaxError?) {
                    Log.d(TAG, "onAdLoadFailed adUnitId: $adUnitId, errorCode: ${e?.code}")
                    status = LOADED_FAILURE
                    // The failure callback runs only when both a listener and an error exist; for
                    // a null error maxAdDot then logs nothing.
                    if (listener != null && e != null) {
                        listener!!.adLoadFailedAction(e.code)
                    }
                    maxAdDot(activity, id, e)
                }

                //Max平台收入回报
                override fun onAdRevenuePaid(ad: MaxAd?) {
                    ad?.let {
                        val bundle = Bundle().apply {
                            // Rounded half-up to six decimals, e.g. 0.0012345675 is logged as
                            // 0.001235.
                            putDouble("revenue",
                                BigDecimal.valueOf(it.revenue).setScale(6, BigDecimal.ROUND_HALF_UP).toDouble())
                            putString("adn", it.networkName)
                            putString("unitID", it.adUnitId)
                            putString("adFormat", it.format.displayName)
                        }
                        FirebaseAnalytics.getInstance(MainApplication.getInstance()).logEvent("Ad_Impression_Revenue", bundle)
                    }
                }

            })

            // The listener is attached before loadAd so no load callback is missed; the request
            // event is logged once the load has started.
            loadAd()

            val eventName = if ("null" == id) "ad_e07846b4cd8d17cd_request" else "ad_ccae4967d88a28c5_request"
            Analytics.logEvent(activity.applicationContext, eventName)
        }
    }

    /**
     * Returns whether status is LOADING; only in that case, and when the activity's localClassName
     * differs from the given string, it also logs a loading event on every call.
     */
    fun isLoading(activity: Activity, id: String): Boolean {
        val result = LOADING == status
        if (result && !TextUtils.equals("com.cydelor.justshot.FxTemplateActivity", activity.localClassName)) {
            val eventName = if ("null" == id) "ad_e07846b4cd8d17cd_loading" else "ad_ccae4967d88a28c5_loading"
            Analytics.logEvent(activity.applicationContext, eventName)
        }
        return result
    }

    fun show() {
        Log.d(TAG, "show")
        // Shows only when an ad exists, status is LOADED_SUCCESS and the SDK reports ready;
        // otherwise nothing happens.
        if (interstitialAd != null && isLoadSuccess) {
            // Status becomes SHOWN before showAd; onAdDisplayed sets it again and
            // onAdDisplayFailed resets it to UNKNOW.
            status = SHOWN
            interstitialAd!!.showAd()
        }
    }

    fun destroy() {
        Log.d(TAG, "destroy")
        // Status becomes DESTROY only if an ad was created; otherwise it is left as it was.
        interstitialAd?.let {
            status = DESTROY
            it.destroy()
        }

        // A set listener is swapped for an empty one, so SDK callbacks arriving after destroy
        // invoke only no-ops.
        listener?.let { listener = InterstitialAdListener() }
    }

    /**
     * Maps an error code to one of three events: -1000, -1001 and -1009 to network_error, 204 to
     * no_fill, anything else to other_error; used for both load and display failures.
     */
    fun maxAdDot(context: Context, adUnitId: String?, e: MaxError?) {
        e?.let { error ->
            when (error.code) {
                -1000, -1001, -1009 -> {
                    val eventName = if ("null" == adUnitId) "ad_e07846b4cd8d17cd_network_error" else "ad_ccae4967d88a28c5_network_error"
                    Analytics.logEvent(context, eventName)
                }
                204 -> {
                    val eventName = if ("null" == adUnitId) "ad_e07846b4cd8d17cd_no_fill" else "ad_ccae4967d88a28c5_no_fill"
                    Analytics.logEvent(context, eventName)
                }
                else -> {
                    val eventName = if ("null" == adUnitId) "ad_e07846b4cd8d17cd_other_error" else "ad_ccae4967d88a28c5_other_error"
                    Analytics.logEvent(context, eventName)
                }
            }
        }
    }

    /**
     * Each of the six callbacks defaults to an empty lambda so the ad can invoke them without null
     * checks; each setter overwrites the previous action.
     */
    class InterstitialAdListener {
        internal var adClickAction: () -> Unit = {}
        internal var adCloseAction: () -> Unit = {}
        internal var adLoadedSuccessAction: () -> Unit = {}
        internal var adLoadFailedAction: (Int) -> Unit = { _ -> }
        internal var adShowAction: () -> Unit = {}
        internal var adShowFailedAction: () -> Unit = {}

        fun onAdClicked(action: () -> Unit) {
            adClickAction = action
        }

        fun onAdClosed(action: () -> Unit) {
            adCloseAction = action
        }

        fun onAdFailedToShow(action: () -> Unit) {
            adShowFailedAction = action
        }

        fun onAdLoadFailure(action: (Int) -> Unit) {
            adLoadFailedAction = action
        }

        fun onAdLoadSuccess(action: () -> Unit) {
            adLoadedSuccessAction = action
        }

        fun onAdShow(action: () -> Unit) {
            adShowAction = action
        }
    }
}
