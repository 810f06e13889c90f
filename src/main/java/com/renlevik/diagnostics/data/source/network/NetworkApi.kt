/*
 * Declares the backend endpoints for Retrofit, which builds the implementation inside
 * NetworkDataSource. Each method is a suspend call that returns the parsed body and throws when
 * the request fails or the status is not 2xx. NetworkDataSource catches these errors and turns
 * them into SourceResult errors. The Moshi converter writes and reads the bodies.
 */
package com.renlevik.diagnostics.data.source.network

import com.renlevik.diagnostics.data.source.network.dto.request.AnalyticsLogRequest
import com.renlevik.diagnostics.data.source.network.dto.request.AppVersionRequest
import com.renlevik.diagnostics.data.source.network.dto.request.BaseSearchRequest
import com.renlevik.diagnostics.data.source.network.dto.request.ChangePasswordRequest
import com.renlevik.diagnostics.data.source.network.dto.request.LoginRequest
import com.renlevik.diagnostics.data.source.network.dto.request.ManufacturerModelRequest
import com.renlevik.diagnostics.data.source.network.dto.request.ManufacturerUnitRequest
import com.renlevik.diagnostics.data.source.network.dto.response.AppVersionResponse
import com.renlevik.diagnostics.data.source.network.dto.response.BaseSearchResponse
import com.renlevik.diagnostics.data.source.network.dto.response.CmResponse
import com.renlevik.diagnostics.data.source.network.dto.response.LoginResponse
import com.renlevik.diagnostics.data.source.network.dto.response.ManufacturerModelResponse
import com.renlevik.diagnostics.data.source.network.dto.response.ManufacturerUnitResponse
import com.renlevik.diagnostics.data.source.network.dto.response.RenlevikKitResponse
import com.renlevik.diagnostics.data.source.network.dto.response.RenlevikUnitResponse
import com.renlevik.diagnostics.data.source.network.dto.response.SwResponse
import com.renlevik.diagnostics.data.source.network.dto.response.UserResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The backend's REST API, relative to BuildEnv.httpBaseUrl. [auth] is "Bearer <token>"; a null
 * value sends no Authorization header.
 */
internal interface NetworkApi {

    /**
     * Sends no Authorization header, since the token is what this call returns.
     */
    @POST("v1/auth/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    /**
     * The token alone identifies the user; there is no id in the path.
     */
    @GET("v1/users/me")
    suspend fun getCurrentUser(@Header("Authorization") auth: String?): UserResponse

    /**
     * Unit result: only whether the call succeeds matters, and the body is ignored.
     */
    @POST("v1/users/me/password")
    suspend fun changePassword(@Header("Authorization") auth: String?, @Body request: ChangePasswordRequest)

    /**
     * Sent without a token, like login.
     */
    @POST("v1/release/check")
    suspend fun checkAppVersion(@Body request: AppVersionRequest): AppVersionResponse

    /**
     * The search endpoints take their filters in a POST body and return the list inside a
     * BaseSearchResponse wrapper.
     */
    @POST("v1/renlevik-kits/search")
    suspend fun searchKits(
        @Header("Authorization") auth: String?,
        @Body request: BaseSearchRequest
    ): BaseSearchResponse<List<RenlevikKitResponse>>

    @POST("v1/manufacturer-models/search")
    suspend fun searchModels(
        @Header("Authorization") auth: String?,
        @Body request: BaseSearchRequest
    ): BaseSearchResponse<List<ManufacturerModelResponse>>

    @POST("v1/manufacturer-models")
    suspend fun createModel(
        @Header("Authorization") auth: String?,
        @Body request: ManufacturerModelRequest
    ): ManufacturerModelResponse

    /**
     * The id is substituted into the path, and the body carries the new values.
     */
    @PUT("v1/manufacturer-models/{id}")
    suspend fun updateModel(
        @Header("Authorization") auth: String?,
        @Path("id") id: Long,
        @Body request: ManufacturerModelRequest
    ): ManufacturerModelResponse

    /**
     * Retrofit URL-encodes serialNumber and places it in the path.
     */
    @GET("v1/renlevik-units/{serialNumber}")
    suspend fun getRenlevikUnit(
        @Header("Authorization") auth: String?,
        @Path("serialNumber") serialNumber: String
    ): RenlevikUnitResponse

    @GET("v1/manufacturer-units/{serialNumber}")
    suspend fun getManufacturerUnit(
        @Header("Authorization") auth: String?,
        @Path("serialNumber") serialNumber: String
    ): ManufacturerUnitResponse

    /**
     * The Boolean is the response body itself, parsed by Moshi.
     */
    @POST("v1/manufacturer-units")
    suspend fun insertManufacturerUnit(
        @Header("Authorization") auth: String?,
        @Body request: ManufacturerUnitRequest
    ): Boolean

    /**
     * Same shape as the CM lookup below, keyed by the SW code in the path.
     */
    @GET("v1/sw/{sw}/latest")
    suspend fun getLastSw(@Header("Authorization") auth: String?, @Path("sw") sw: String): SwResponse

    @GET("v1/cm/{cm}/latest")
    suspend fun getLastCm(@Header("Authorization") auth: String?, @Path("cm") cm: String): CmResponse

    /**
     * Unit result, like changePassword.
     */
    @POST("v1/analytics/logs")
    suspend fun uploadAnalyticsLog(@Header("Authorization") auth: String?, @Body request: AnalyticsLogRequest)
}
