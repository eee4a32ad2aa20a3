/* Stand-in for the maker's base event tracker: events are kept in memory and handed on to the
 * event service registered with EventManager. */
package com.cydelor.baseevent

import android.app.Activity
import android.content.Context

/**
 * App-wide event tracker. Every event is recorded (name, parameters, time) and passed to
 * EventManager's event service; activity life-cycle calls are passed on as start, pause and stop.
 */
class BaseEventTracker private constructor() {

    /**
     * One recorded event.
     */
    data class TrackedEvent(val name: String, val params: Map<String, String>, val time: Long)

    private val events = mutableListOf<TrackedEvent>()
    private val liveActivities = mutableSetOf<String>()

    var channel: String? = null
        private set
    var debug: Boolean = false
        private set

    fun onActivityCreated(activity: Activity?) {
        activity ?: return
        synchronized(liveActivities) { liveActivities.add(activity.javaClass.name) }
        EventManager.instance.eventService?.onStart(activity)
    }

    fun onActivityPaused(activity: Activity?) {
        activity ?: return
        EventManager.instance.eventService?.onPause(activity)
    }

    fun onActivityDestroyed(activity: Activity?) {
        activity ?: return
        synchronized(liveActivities) { liveActivities.remove(activity.javaClass.name) }
        EventManager.instance.eventService?.onStop(activity)
    }

    fun trackEvent(context: Context?, eventName: String?) {
        onEvent(context, eventName, null)
    }

    fun trackEventWithParams(context: Context?, eventName: String?, params: Map<String, String>?) {
        onEvent(context, eventName, params)
    }

    /**
     * Records the event (an empty name is ignored) and passes it to the event service.
     */
    fun onEvent(context: Context?, eventName: String?, params: Map<String, String>?) {
        if (eventName.isNullOrEmpty()) {
            return
        }
        val copy = HashMap(params ?: emptyMap())
        channel?.let { copy.putIfAbsent("channel", it) }
        synchronized(events) { events.add(TrackedEvent(eventName, copy, System.currentTimeMillis())) }
        EventManager.instance.eventService?.onEvent(context, eventName, copy)
    }

    /**
     * The events recorded so far, oldest first.
     */
    fun getEvents(): List<TrackedEvent> = synchronized(events) { ArrayList(events) }

    /**
     * Names of the activities created and not yet destroyed.
     */
    fun getLiveActivities(): Set<String> = synchronized(liveActivities) { HashSet(liveActivities) }

    companion object {
        @JvmField
        val INSTANCE = BaseEventTracker()

        fun onEvent(context: Context?, event: String?, params: Map<String, String>?) {
            INSTANCE.onEvent(context, event, params)
        }

        fun setChannel(channel: String?) {
            INSTANCE.channel = channel
        }

        fun setDebug(debug: Boolean) {
            INSTANCE.debug = debug
        }
    }
}
