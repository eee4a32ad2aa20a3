/*
 * The default AppIdService that EventManager creates when its field is empty. Every method ignores
 * its arguments, and initialize returns true so callers treat setup as successful.
 */
package com.cydelor.baseevent.noop

import android.app.Application
import android.content.Context
import com.cydelor.baseevent.AppIdService

class NoOpAppIdService : AppIdService {

    override fun setAppId(appId: String) {}

    override fun initialize(context: Application) = true

    override fun onStart(context: Context?) {}

    override fun onStop(context: Context?) {}

    override fun onPause(context: Context?) {}

    override fun onEvent(context: Context?, eventName: String?) {}

    override fun onEvent(context: Context?, eventName: String?, atts: Map<String, String>?) {}

    override fun setTrackingEnabled(enabled: Boolean?) {}
}
