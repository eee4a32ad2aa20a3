/*
 * Marker interface: an event logger adds nothing beyond the EventService contract.
 */
package com.cydelor.baseevent

interface EventLogger : EventService {
}
