/*
 * The default EventRecorder that EventManager creates on the first read of eventRecorder. Its
 * lifecycle, event and tracking calls have empty bodies, and initialize returns true.
 */
package com.cydelor.baseevent.noop

import android.app.Application
import android.content.Context
import com.cydelor.baseevent.EventRecorder

class NoOpEventRecorder : EventRecorder {

    override fun initialize(context: Application) = true

    override fun onStart(context: Context?) {}

    override fun onStop(context: Context?) {}

    override fun onPause(context: Context?) {}

    override fun onEvent(context: Context?, eventName: String?) {}

    override fun onEvent(context: Context?, eventName: String?, atts: Map<String, String>?) {}

    override fun setTrackingEnabled(enabled: Boolean?) {}
}
