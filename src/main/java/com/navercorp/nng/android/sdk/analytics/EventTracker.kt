package com.navercorp.nng.android.sdk.analytics

import android.content.Context
import log.Logger2

/**
 * Writes the lounge's logs to the debug log. The lounge analytics server is not part of this build,
 * so nothing is sent.
 */
class EventTracker(val context: Context) {
    private val logger = Logger2.create("EventTracker")

    fun track(name: String, params: Map<String, Any?>) {
        logger.log("track $name $params")
    }
}
