/*
 * Declares one log upload endpoint on the NNG_ANALYTICS_API host over HTTPS.
 */
package fendatix

import sdk.core.network.api.config.protocol.Protocol
import app.board.api.ApiCall
import app.board.api.ServiceHost
import com.navercorp.nng.android.core.api.entity.JackpotBody
import service.ServiceType
import definition.ApiDefinition
import retrofit2.http.Body
import retrofit2.http.POST

internal object NngAnalyticsApi : ApiDefinition<AnalyticsService> {
    override fun getServiceType(): ServiceType = ServiceHost.NNG_ANALYTICS_API

    override fun getProtocol(): Protocol = Protocol.HTTPS

    override fun getServiceClass(): Class<AnalyticsService> = AnalyticsService::class.java
}

internal interface AnalyticsService {
    /**
     * Posts jackpotBody as the request body, and the Void? result type means no response entity is
     * parsed.
     */
    @POST("/g/v1/nng")
    fun sendLog(@Body jackpotBody: JackpotBody): ApiCall<Void?>
}
