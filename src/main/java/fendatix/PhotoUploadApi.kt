/*
 * Declares a multipart photo upload on the NNG_API host over HTTPS, with PhotoUploadApi binding
 * that host and protocol to PhotoService.
 */
package fendatix

import sdk.core.network.api.config.protocol.Protocol
import app.board.api.ApiCall
import app.board.api.ServiceHost
import com.navercorp.nng.android.sdk.api.entity.photo.PhotoUploadResponse
import service.ServiceType
import definition.ApiDefinition
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

internal object PhotoUploadApi : ApiDefinition<PhotoService> {
    override fun getServiceType(): ServiceType = ServiceHost.NNG_API

    override fun getProtocol(): Protocol = Protocol.HTTPS

    override fun getServiceClass(): Class<PhotoService> = PhotoService::class.java
}

internal interface PhotoService {
    /**
     * Sends file as one part of a multipart request, and the reply is parsed as a list of
     * PhotoUploadResponse.
     */
    @Multipart
    @POST("/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/upload")
    fun uploadPhoto(@Part file: MultipartBody.Part?): ApiCall<List<PhotoUploadResponse>>
}
