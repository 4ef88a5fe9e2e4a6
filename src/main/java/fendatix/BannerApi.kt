/*
 * Declares the lounge banner and downtime endpoints. BannerApi binds the NNG_API host and HTTPS to
 * BannerService, and each method of BannerService returns an ApiCall for one GET request.
 */
package fendatix

import sdk.core.network.api.config.protocol.Protocol
import app.board.api.ApiCall
import app.board.api.ServiceHost
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import service.ServiceType
import definition.ApiDefinition
import retrofit2.http.GET
import retrofit2.http.Path

internal object BannerApi : ApiDefinition<BannerService> {
    override fun getServiceType(): ServiceType = ServiceHost.NNG_API

    override fun getProtocol(): Protocol = Protocol.HTTPS

    override fun getServiceClass(): Class<BannerService> = BannerService::class.java
}

internal interface BannerService {
    /**
     * loungeId is URL-encoded into the path segment.
     */
    @GET("/nng_main_sdk/nng_main_sdk/sdk/v2/lounges/{loungeId}/banners")
    fun getBanners(@Path("loungeId") loungeId: String): ApiCall<BannerResponse>

    /**
     * The response is parsed into the same BannerResponse type as getBanners.
     */
    @GET("/nng_main_sdk/nng_main_sdk/sdk/v2/lounges/{loungeId}/downtime")
    fun getDowntime(@Path("loungeId") loungeId: String): ApiCall<BannerResponse>
}
