package com.navercorp.nng.android.sdk

import app.env.Environment
import navigation.NavigationManager

object NNGConfigWrapper {
    /**
     * Selects the server phase by name ("real", "rc", "stage", "test", "dev"); an unknown name keeps
     * the current phase.
     */
    @JvmStatic
    fun configuration(phase: String) {
        Environment.Phase.values().firstOrNull { it.name.equals(phase, ignoreCase = true) }?.let {
            Environment.current = it
            NavigationManager.reset()
        }
    }
}
