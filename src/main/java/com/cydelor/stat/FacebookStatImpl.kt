/*
 * Sends app events to the Facebook SDK behind the AppIdService interface registered on
 * EventManager. The companion initialize builds the single instance, stores the app id, activates
 * the SDK and then creates an AppEventsLogger; that order matters because logger creation refuses
 * to run while the app id is empty. Events pass only after setTrackingEnabled(true), and each sent
 * or attempted event is also written to the debug log.
 */
package com.cydelor.stat

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.cydelor.baseevent.AppIdService
import com.cydelor.baseevent.EventManager
import com.cydelor.common.utils.LogUtils
import com.cydelor.common.utils.StringUtils

/**
 * Private, so instances come only from the companion initialize, which also registers them on
 * EventManager.
 */
class FacebookStatImpl private constructor() : AppIdService {

    private val tag = "FacebookStat"

    private var logger: AppEventsLogger? = null

    private var appId: String? = null

    /**
     * Gate for both onEvent overloads; false until setTrackingEnabled(true) is called.
     */
    private var enabled = false

    /**
     * Lazy path used by onEvent when no logger exists yet; returns false without creating one if
     * appId is empty.
     */
    private fun initLogger(context: Context): Boolean {
        if (StringUtils.isEmpty(appId)) {
            LogUtils.e(
                "FacebookStatImpl",
                "ApplicationId : com.facebook.sdk.ApplicationId is empty !!!!!"
            )
            return false
        }
        logger = AppEventsLogger.newLogger(context)
        return true
    }

    override fun initialize(application: Application): Boolean {
        if (StringUtils.isEmpty(appId)) {
            LogUtils.e(
                "FacebookStatImpl",
                "ApplicationId : com.facebook.sdk.ApplicationId is empty !!!!!"
            )
            return false
        }
        logger = AppEventsLogger.newLogger(application.applicationContext)
        return true
    }

    /**
     * Turns SDK debug output and event sending on or off. The app-events logging behavior is added
     * when enabling and never removed here.
     */
    override fun setTrackingEnabled(enabled: Boolean?) {
        // A null argument throws here before any state changes.
        FacebookSdk.setIsDebugEnabled(enabled!!)
        this.enabled = enabled
        if (enabled) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        }
    }

    /**
     * When no logger exists, this call only tries to create one, so the triggering event is not
     * sent to the SDK. A null params map throws inside the try and is only printed as a stack
     * trace.
     */
    override fun onEvent(context: Context?, event: String?, params: Map<String, String>?) {
        if (!enabled) {
            return
        }
        val bundle = Bundle()
        try {
            for ((key, value) in params!!.entries) {
                bundle.putString(key, value)
            }
            when (logger) {
                null -> initLogger(context!!)
                else -> logger!!.logEvent(event, bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs whether or not the try block failed; params {a=1, b=2} log as "a:1;b:2;".
        if (!params.isNullOrEmpty()) {
            val stringBuffer = StringBuffer()
            for ((key, value) in params.entries) {
                stringBuffer.append("$key:$value;")
            }
            LogUtils.d(tag, "event :" + event + "，prarms:" + stringBuffer)
        } else {
            LogUtils.d(tag, "event :" + event + " ")
        }
    }

    override fun setAppId(appId: String) {
        this.appId = appId
    }

    /**
     * Same logger-or-create rule as the map overload, but without a try block, so a null context
     * with no logger throws.
     */
    override fun onEvent(context: Context?, event: String?) {
        if (!enabled) {
            return
        }
        when (logger) {
            null -> initLogger(context!!)
            else -> logger!!.logEvent(event)
        }
        LogUtils.d(tag, "event :" + event + " ")
    }

    override fun onStart(context: Context?) {
    }

    override fun onPause(context: Context?) {
    }

    override fun onStop(context: Context?) {
    }

    companion object {

        /**
         * setAppId must come before initialize, which returns false while appId is empty.
         */
        fun initialize(application: Application, appId: String) {
            EventManager.instance.appIdService = FacebookStatImpl()
            EventManager.instance.appIdService!!.setAppId(appId)
            activate(application, appId)
            EventManager.instance.appIdService!!.initialize(application)
        }

        /**
         * Activates facebook sdk
         */
        fun activate(application: Application, appId: String) {
            // The id is set before sdkInitialize so the SDK starts with it; sdkInitialize is
            // skipped if the SDK is already up.
            FacebookSdk.setApplicationId(appId)
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(application.applicationContext)
            }
            AppEventsLogger.activateApp(application)
        }

    }

}
