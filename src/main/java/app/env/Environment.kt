package app.env

/**
 * The server phase the lounge talks to, and the setting that points every lounge service at one
 * server instead.
 */
object Environment {
    enum class Phase { REAL, RC, STAGE, TEST, DEV }

    @JvmStatic
    @Volatile
    var current: Phase = Phase.REAL

    /**
     * Base URL (scheme://host[:port]) that replaces the phase hosts of every lounge service. It comes
     * from the system property `nng.server` and defaults to a server on localhost, so no run reaches
     * the phase hosts unless this is set to null on purpose.
     */
    @JvmStatic
    @Volatile
    var serverOverride: String? = System.getProperty("nng.server", "http://127.0.0.1:18080")
}
