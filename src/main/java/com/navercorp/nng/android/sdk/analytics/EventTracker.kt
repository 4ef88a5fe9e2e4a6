package com.navercorp.nng.android.sdk.analytics

import android.content.Context
import log.Logger2

/**
 * Keeps the lounge's logs in order, each with the time it was tracked, and writes them to the debug
 * log. The lounge analytics server is not part of this build, so nothing is sent.
 */
class EventTracker(val context: Context) {
    class Event(val name: String, val params: Map<String, Any?>, val time: Long)

    private val logger = Logger2.create("EventTracker")
    val events: MutableList<Event> = java.util.Collections.synchronizedList(ArrayList())

    fun track(name: String, params: Map<String, Any?>) {
        events.add(Event(name, params, System.currentTimeMillis()))
        logger.log("track $name $params")
    }
}
