package definition

import sdk.core.network.api.config.protocol.Protocol
import service.ServiceType

/**
 * One Retrofit service of the lounge: where it lives and which interface describes it.
 */
interface ApiDefinition<S> {
    fun getServiceType(): ServiceType
    fun getProtocol(): Protocol
    fun getServiceClass(): Class<S>
}
