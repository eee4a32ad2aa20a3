/*
 * An event service extended with attribution lookup, event-token tracking, an app token and a
 * callback that receives AttributionData.
 */
package com.cydelor.baseevent

import com.cydelor.baseevent.attribution.AttributionData

interface AttributionTracker : EventService {

    fun getAttribution(): AttributionData?

    fun trackEvent(eventToken: String)

    fun setAppToken(apptoken: String)

    fun setAttributionCallback(attributionCallback: (AttributionData)->Unit)
}
