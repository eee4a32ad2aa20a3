/*
 * The default AttributionTracker that EventManager creates when none is assigned. Tracking, token
 * and callback calls are dropped, lifecycle and event hooks do nothing, and initialize returns
 * true.
 */
package com.cydelor.baseevent.noop

import android.app.Application
import android.content.Context
import com.cydelor.baseevent.AttributionTracker
import com.cydelor.baseevent.attribution.AttributionData

class NoOpAttributionTracker : AttributionTracker {
    /**
     * This always returns null, so callers must handle missing attribution; a callback passed to
     * setAttributionCallback is discarded and never invoked.
     */
    override fun getAttribution(): AttributionData? = null
    override fun trackEvent(eventToken: String) {
    }

    override fun setAppToken(apptoken: String) {
    }

    override fun setAttributionCallback(attributionCallback: (AttributionData)->Unit) {
    }

    override fun initialize(context: Application) = true

    override fun onStart(context: Context?) {}

    override fun onStop(context: Context?) {}

    override fun onPause(context: Context?) {}

    override fun onEvent(context: Context?, eventName: String?) {}

    override fun onEvent(context: Context?, eventName: String?, atts: Map<String, String>?) {}

    override fun setTrackingEnabled(enabled: Boolean?) {}
}
