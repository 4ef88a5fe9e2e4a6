package com.navercorp.nng.android.sdk.analytics

import android.util.Pair

/**
 * The lounge's click, scene and event logs. Each log goes to the [tracker] set at init; before
 * that, logs are dropped.
 */
object LogManager {
    @Volatile
    var tracker: EventTracker? = null

    fun sendLog(event: Enum<*>, params: Map<String, Any?> = emptyMap()) {
        tracker?.track(event.name, params)
    }

    fun sendLog(event: Enum<*>, vararg params: Pair<String, Any>) {
        sendLog(event, params.associate { it.first to it.second })
    }
}
