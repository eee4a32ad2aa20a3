/*
 * A process-wide singleton that hands out one object per event-service role. Each property is
 * nullable in type, but its getter fills an empty field with the matching no-op class, so reads
 * never yield null. Assigning null resets a role that has a public setter, and the next read then
 * creates a fresh no-op.
 */
package com.cydelor.baseevent

import com.cydelor.baseevent.noop.NoOpAppIdService
import com.cydelor.baseevent.noop.NoOpAttributionTracker
import com.cydelor.baseevent.noop.NoOpEventLogger
import com.cydelor.baseevent.noop.NoOpEventRecorder
import com.cydelor.baseevent.noop.NoOpEventService

class EventManager private constructor() {

    companion object {
        val instance: EventManager = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance: EventManager = EventManager()
    }

    var attributionTracker: AttributionTracker? = null
        get() {
            if (field == null) {
                field = NoOpAttributionTracker()
            }
            return field
        }

    /**
     * The setter is private and this class assigns the field only inside this getter, so readers
     * always get the no-op logger; eventRecorder below works the same way.
     */
    var eventLogger: EventLogger? = null
        get() {
            if (field == null) {
                field = NoOpEventLogger()
            }
            return field
        }
        private set

    var appIdService: AppIdService? = null
        get() {
            if (field == null) {
                field = NoOpAppIdService()
            }
            return field
        }

    var eventService: EventService? = null
        get() {
            if (field == null) {
                field = NoOpEventService()
            }
            return field
        }

    var eventRecorder: EventRecorder? = null
        get() {
            if (field == null) {
                field = NoOpEventRecorder()
            }
            return field
        }
        private set
}
