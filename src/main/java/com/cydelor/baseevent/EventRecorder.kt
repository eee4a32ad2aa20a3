/*
 * Marker interface: a recorder is an EventService with no extra methods.
 */
package com.cydelor.baseevent

interface EventRecorder : EventService
