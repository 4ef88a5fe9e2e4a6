/*
 * Declares the lounge community endpoints for boards, feeds, feed creation and board authority.
 * CommunityApi binds the NNG_API host and HTTPS to CommunityService. Every method takes loungeId
 * as a path segment and returns an ApiCall typed with its response entity.
 */
package fendatix

import sdk.core.network.api.config.protocol.Protocol
import app.board.api.ApiCall
import app.board.api.ServiceHost
import com.navercorp.nng.android.sdk.api.entity.community.BoardAuthority
import com.navercorp.nng.android.sdk.api.entity.community.Boards
import com.navercorp.nng.android.sdk.api.entity.community.FeedId
import com.navercorp.nng.android.sdk.api.entity.community.FeedSimpleWriteParam
import com.navercorp.nng.android.sdk.api.entity.community.FeedWriteResponse
import com.navercorp.nng.android.sdk.api.entity.community.Feeds
import service.ServiceType
import definition.ApiDefinition
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

internal object CommunityApi :
    ApiDefinition<CommunityService> {
    override fun getServiceType(): ServiceType = ServiceHost.NNG_API

    override fun getProtocol(): Protocol = Protocol.HTTPS

    override fun getServiceClass(): Class<CommunityService> = CommunityService::class.java
}

internal interface CommunityService {
    /**
     * Differs from getBoardsV2 only in the second path segment, which is nng_naver_sdk here.
     */
    @GET("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/boards")
    fun getBoards(@Path("loungeId") loungeId: String): ApiCall<Boards>

    /**
     * boardId and orderType always become query parameters, and each entry of options adds one
     * more, so {page=2} appends &page=2.
     */
    @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/{loungeId}/feeds")
    fun getFeeds(
        @Path("loungeId") loungeId: String,
        @Query("boardId") boardId: Int,
        @Query("orderType") orderType: String,
        @QueryMap options: Map<String, String>?
    ): ApiCall<Feeds>

    /**
     * Both ids are path segments, and the reply carries the FeedId tied to tempFeedId in that
     * lounge.
     */
    @GET("/nng_main_sdk/nng_main_sdk/nng_main/v1/community/lounge/{loungeId}/tempFeed/{tempFeedId}/feedId")
    fun getTempFeedId(
        @Path("loungeId") loungeId: String,
        @Path("tempFeedId") tempFeedId: Long
    ): ApiCall<FeedId>

    @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/{loungeId}/boards")
    fun getBoardsV2(@Path("loungeId") loungeId: String): ApiCall<Boards>

    /**
     * Takes the same parameters as getFeeds but is sent under the nng_naver_sdk path.
     */
    @GET("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/feeds")
    fun getFeedsV2(
        @Path("loungeId") loungeId: String,
        @Query("boardId") boardId: Int,
        @Query("orderType") orderType: String,
        @QueryMap options: Map<String, String>?
    ): ApiCall<Feeds>

    /**
     * The converter serializes feedSimpleWriteParam as the request body of the POST.
     */
    @POST("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/feeds")
    fun createFeed(
        @Path("loungeId") loungeId: String,
        @Body feedSimpleWriteParam: FeedSimpleWriteParam
    ): ApiCall<FeedWriteResponse>

    /**
     * Reads the board authority for the single feed named by feedId inside the lounge.
     */
    @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/{loungeId}/feeds/{feedId}/board-authority")
    fun getBoardAuthority(
        @Path("loungeId") loungeId: String,
        @Path("feedId") feedId: Long
    ): ApiCall<BoardAuthority>
}
