/*
 * An event service that also accepts an app id string through setAppId.
 */
package com.cydelor.baseevent

interface AppIdService : EventService {
    fun setAppId(appId: String)
}
