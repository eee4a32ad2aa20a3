/* Stand-in for the Adjust attribution tracker: event tokens are kept in memory; with no
 * attribution source the install is reported as organic, as the real SDK does. */
package com.cydelor.adjust

import android.app.Application
import android.content.Context
import com.cydelor.baseevent.AttributionTracker
import com.cydelor.baseevent.EventManager
import com.cydelor.baseevent.attribution.AttributionData

/**
 * Attribution tracker registered with EventManager. initialize settles the attribution (organic)
 * and tells the attribution callback; tracked event tokens and events are recorded.
 */
class AttributionStatImpl private constructor() : AttributionTracker {

    private var appToken: String? = null
    private var attribution: AttributionData? = null
    private var callback: ((AttributionData) -> Unit)? = null
    private var enabled = true
    private val trackedTokens = mutableListOf<String>()
    private val events = mutableListOf<String>()

    override fun initialize(context: Application): Boolean {
        if (appToken.isNullOrEmpty()) {
            return false
        }
        val organic = AttributionData().apply {
            trackerName = "Organic"
            network = "Organic"
        }
        attribution = organic
        callback?.invoke(organic)
        return true
    }

    override fun getAttribution(): AttributionData? = attribution

    override fun trackEvent(eventToken: String) {
        if (!enabled || eventToken.isEmpty()) {
            return
        }
        synchronized(trackedTokens) { trackedTokens.add(eventToken) }
    }

    override fun setAppToken(apptoken: String) {
        appToken = apptoken
    }

    override fun setAttributionCallback(attributionCallback: (AttributionData) -> Unit) {
        callback = attributionCallback
    }

    override fun onStart(context: Context?) {}

    override fun onStop(context: Context?) {}

    override fun onPause(context: Context?) {}

    override fun onEvent(context: Context?, eventName: String?) {
        onEvent(context, eventName, null)
    }

    override fun onEvent(context: Context?, eventName: String?, atts: Map<String, String>?) {
        if (!enabled || eventName.isNullOrEmpty()) {
            return
        }
        synchronized(events) { events.add(eventName) }
    }

    override fun setTrackingEnabled(enabled: Boolean?) {
        this.enabled = enabled ?: true
    }

    fun getTrackedTokens(): List<String> = synchronized(trackedTokens) { ArrayList(trackedTokens) }

    fun getEvents(): List<String> = synchronized(events) { ArrayList(events) }

    companion object {
        /**
         * Creates the tracker with the app token, registers it with EventManager and initializes
         * it.
         */
        fun init(application: Application, appToken: String) {
            val tracker = AttributionStatImpl()
            tracker.setAppToken(appToken)
            EventManager.instance.attributionTracker = tracker
            tracker.initialize(application)
        }
    }
}
