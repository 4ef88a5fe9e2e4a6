/*
 * Declares lounge membership endpoints. LoungeMemberApi binds the NNG_API host and HTTPS to
 * LoungeMemberService, whose methods join a lounge, register a game user and read the caller's
 * member data.
 */
package fendatix

import sdk.core.network.api.config.protocol.Protocol
import app.board.api.ApiCall
import app.board.api.ServiceHost
import com.navercorp.nng.android.sdk.api.entity.community.GameIdParam
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import service.ServiceType
import definition.ApiDefinition
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal object LoungeMemberApi : ApiDefinition<LoungeMemberService> {
    override fun getServiceType(): ServiceType = ServiceHost.NNG_API

    override fun getProtocol(): Protocol = Protocol.HTTPS

    override fun getServiceClass(): Class<LoungeMemberService> = LoungeMemberService::class.java
}

internal interface LoungeMemberService {
    /**
     * Sends no body, so the lounge comes only from the path, and the reply is parsed as
     * SimpleLounge.
     */
    @POST("/nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/{loungeId}/me")
    fun joinLounge(@Path("loungeId") loungeId: String): ApiCall<SimpleLounge>

    /**
     * ApiCall<Void> keeps no response body, so only the outcome of the call matters.
     */
    @POST("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/gameUsers")
    fun addGameUser(@Path("loungeId") loungeId: String, @Body gameIdParam: GameIdParam): ApiCall<Void>

    /**
     * Uses the same path as joinLounge, but as a GET it reads the member data instead of posting.
     */
    @GET("/nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/{loungeId}/me")
    fun getMemberInfo(@Path("loungeId") loungeId: String): ApiCall<SimpleUser>
}
