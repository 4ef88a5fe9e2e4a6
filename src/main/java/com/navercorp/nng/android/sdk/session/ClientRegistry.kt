package com.navercorp.nng.android.sdk.session

/**
 * The lounge clients registered by NNGLink.initModule, one per service type.
 */
class ClientRegistry {
    @Volatile
    var initialized = false
    val clients = HashMap<ServiceType, Client>()

    /**
     * Throws while initModule has not registered the service.
     */
    fun get(type: ServiceType = ServiceType.NNG): Client =
        clients[type] ?: throw IllegalStateException("lounge client not initialized: $type")

    /**
     * id is the lounge id the server paths take.
     */
    class Client(val id: String, val clientId: String, val clientSecret: String)
}
