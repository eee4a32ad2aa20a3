/* Stand-in for the maker's event statistics service: events are kept in memory. */
package com.cydelor.eventstat.core

import android.app.Application
import android.content.Context
import com.cydelor.baseevent.EventManager
import com.cydelor.baseevent.EventService

/**
 * Event service registered with EventManager. It records every event (with its parameters) and
 * the life-cycle calls while tracking is enabled.
 */
class EventStatImpl private constructor() : EventService {

    /**
     * One recorded event.
     */
    data class Record(val name: String, val params: Map<String, String>, val time: Long)

    private val records = mutableListOf<Record>()
    private var initialized = false
    private var enabled = true
    private var started = 0
    private var paused = 0
    private var stopped = 0

    override fun initialize(context: Application): Boolean {
        initialized = true
        return true
    }

    override fun onStart(context: Context?) {
        started++
    }

    override fun onStop(context: Context?) {
        stopped++
    }

    override fun onPause(context: Context?) {
        paused++
    }

    override fun onEvent(context: Context?, eventName: String?) {
        onEvent(context, eventName, null)
    }

    override fun onEvent(context: Context?, eventName: String?, atts: Map<String, String>?) {
        if (!enabled || eventName.isNullOrEmpty()) {
            return
        }
        synchronized(records) {
            records.add(Record(eventName, HashMap(atts ?: emptyMap()), System.currentTimeMillis()))
        }
    }

    override fun setTrackingEnabled(enabled: Boolean?) {
        this.enabled = enabled ?: true
    }

    fun isInitialized(): Boolean = initialized

    fun getRecords(): List<Record> = synchronized(records) { ArrayList(records) }

    /**
     * Counts of start, pause and stop calls.
     */
    fun getLifecycleCounts(): IntArray = intArrayOf(started, paused, stopped)

    companion object {
        /**
         * Creates the service, registers it as EventManager's event service and initializes it.
         */
        fun init(application: Application) {
            val service = EventStatImpl()
            EventManager.instance.eventService = service
            service.initialize(application)
        }
    }
}
