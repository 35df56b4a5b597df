/*
 * Declares one multipart HTTPS upload on the NNG_API platform. It sends a single prepared
 * MultipartBody.Part and gets back a list of PhotoUploadResponse.
 */
package a.b.a.a.b.m0.api.service

import app.core.ServerProtocol
import app.core.api.ApiDefinition
import app.lounge.network.ApiPlatform
import app.lounge.network.NetworkRequest
import com.navercorp.nng.android.sdk.api.entity.photo.PhotoUploadResponse
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

object PhotoUploadApi: ApiDefinition<PhotoUploadApi.PhotoUploadService> {

    private val platform = ApiPlatform.NNG_API
    private val serviceType = PhotoUploadService::class.java

    override fun getServerPlatform() = platform
    override fun getServiceClass() = serviceType
    override fun getServerProtocol() = ServerProtocol.HTTPS

    interface PhotoUploadService {

        @Multipart
        @POST("/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/upload")
        fun uploadPhoto(@Part serviceName: MultipartBody.Part): NetworkRequest<List<PhotoUploadResponse>>
    }
}
