package com.navercorp.nng.android.sdk.session

import android.annotation.SuppressLint
import android.content.Context

/**
 * Process-wide lounge state: the application context, the registered clients, and a game id kept
 * until the user logs in.
 */
@SuppressLint("StaticFieldLeak")
object LoungeSession {
    lateinit var context: Context
    val registry = ClientRegistry()
    @Volatile
    var pendingGameId: String? = null
}
