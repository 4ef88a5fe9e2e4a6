/*
 * Declares the jackpot log upload. JackpotLogApi binds the JACKPOT host and HTTPS to its nested
 * JackpotLogService, which posts a JackpotBody and parses the reply as a JackpotResponse.
 */
package jackpot

import sdk.core.network.api.config.protocol.Protocol
import app.board.api.ApiCall
import app.board.api.ServiceHost
import com.navercorp.nng.android.core.api.entity.JackpotBody
import com.navercorp.nng.android.core.api.entity.JackpotResponse
import service.ServiceType
import definition.ApiDefinition
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

internal object JackpotLogApi :
    ApiDefinition<JackpotLogApi.JackpotLogService> {
    override fun getServiceType(): ServiceType = ServiceHost.JACKPOT

    override fun getProtocol(): Protocol = Protocol.HTTPS

    override fun getServiceClass(): Class<JackpotLogService> = JackpotLogService::class.java

    interface JackpotLogService {
        /**
         * encoded = true inserts apiMode as it is, slashes included, so "/x" gives
         * /jackpotlog/x/v1/logs.
         */
        @POST("/jackpotlog{apiMode}/v1/logs")
        fun postJackpotLog(
            @Path(value = "apiMode", encoded = true) apiMode: String,
            @Body jackpotBody: JackpotBody
        ): ApiCall<JackpotResponse>
    }
}
