/*
 * The common contract for every analytics role: initialize with the Application, lifecycle hooks,
 * named events with optional string attributes, and a tracking switch.
 */
package com.cydelor.baseevent

import android.app.Application
import android.content.Context

interface EventService {

    fun initialize(context: Application): Boolean

    fun onStart(context: Context?)

    fun onStop(context: Context?)

    fun onPause(context: Context?)

    fun onEvent(context: Context?, eventName: String?)

    fun onEvent(context: Context?, eventName: String?, atts: Map<String, String>?)

    fun setTrackingEnabled(enabled: Boolean?)
}
