/*
 * Declares two page endpoints on the NNG_WEB host over HTTPS, and both methods return a
 * WebViewCall rather than an ApiCall.
 */
package fendatix

import sdk.core.network.api.config.protocol.Protocol
import app.board.api.ServiceHost
import com.navercorp.nng.android.core.api.entity.WebViewCall
import service.ServiceType
import definition.ApiDefinition
import retrofit2.http.GET
import retrofit2.http.Path

internal object WebViewApi : ApiDefinition<WebViewService> {
    override fun getServiceType(): ServiceType = ServiceHost.NNG_WEB

    override fun getProtocol(): Protocol = Protocol.HTTPS

    override fun getServiceClass(): Class<WebViewService> = WebViewService::class.java
}

internal interface WebViewService {
    @GET("/sdkDetail")
    fun getSdkDetail(): WebViewCall

    /**
     * loungeId and feedId fill the two path segments, so lounge "abc" and feed 7 give
     * /sdk_lounge/abc/board/detail/7.
     */
    @GET("/sdk_lounge/{loungeId}/board/detail/{feedId}")
    fun getBoardDetail(@Path("loungeId") loungeId: String, @Path("feedId") feedId: Long): WebViewCall
}
