/*
 * Wraps the Retrofit API in one process-wide client. Every public method runs through call, either
 * directly (login and the version check) or through authorized, which reads the stored token at
 * call time. call turns any thrown error except cancellation into an ErrorDescription, logs it and
 * returns it as an Error; AccessDenied also fires the callback set by init. The instance is built
 * from BuildEnv.httpBaseUrl on the first getInstance, and init may run before or after that.
 */
package com.renlevik.diagnostics.data.source.network

import com.renlevik.diagnostics.BuildEnv
import com.renlevik.diagnostics.data.repository.model.AppVersionModel
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.data.repository.model.RenlevikKitModel
import com.renlevik.diagnostics.data.repository.model.RenlevikUnitModel
import com.renlevik.diagnostics.data.repository.model.SwModel
import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.data.repository.model.toModel
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.data.source.ErrorHandler
import com.renlevik.diagnostics.data.source.SourceResult
import com.renlevik.diagnostics.data.source.auth.AuthProvider
import com.renlevik.diagnostics.data.source.network.dto.request.AnalyticsLogRequest
import com.renlevik.diagnostics.data.source.network.dto.request.AppVersionRequest
import com.renlevik.diagnostics.data.source.network.dto.request.BaseSearchRequest
import com.renlevik.diagnostics.data.source.network.dto.request.ChangePasswordRequest
import com.renlevik.diagnostics.data.source.network.dto.request.LoginRequest
import com.renlevik.diagnostics.data.source.network.dto.request.ManufacturerModelRequest
import com.renlevik.diagnostics.data.source.network.dto.request.ManufacturerUnitRequest
import com.renlevik.diagnostics.data.source.network.dto.response.ErrorResponse
import com.renlevik.log.Log
import com.squareup.moshi.Moshi
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The backend at BuildEnv.httpBaseUrl. Every call is main-safe, maps the DTO to its model and
 * returns a SourceResult; a 401 also calls DataSourceArgs.onAccessDenied.
 */
class NetworkDataSource private constructor(baseUrl: String) {

    /**
     * The callback runs synchronously inside call each time a request ends in AccessDenied, so
     * repeated 401s call it repeatedly.
     */
    class DataSourceArgs(val onAccessDenied: () -> Unit)

    /**
     * One Moshi instance serves both the Retrofit converter and the error-body adapter.
     */
    private val moshi = Moshi.Builder().build()
    private val api: NetworkApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(NetworkApi::class.java)
    /**
     * Turns a thrown exception into an ErrorDescription, and is given the adapter for
     * ErrorResponse bodies.
     */
    private val errorHandler: ErrorHandler = NetworkErrorHandler(moshi.adapter(ErrorResponse::class.java))

    /** Returns the access token. */
    suspend fun login(username: String, password: String): SourceResult<String> =
        call { login(LoginRequest(username, password)).accessToken }

    suspend fun getCurrentUser(): SourceResult<UserModel> = authorized { getCurrentUser(it).toModel() }

    suspend fun changePassword(oldPassword: String, newPassword: String): SourceResult<Unit> =
        authorized { changePassword(it, ChangePasswordRequest(oldPassword, newPassword)) }

    suspend fun checkAppVersion(type: String, code: Long): SourceResult<AppVersionModel> =
        call { checkAppVersion(AppVersionRequest(type, code)).toModel() }

    /**
     * Only the data list of the search wrapper is kept, with each item mapped to its model. An
     * empty list stays an empty Success.
     */
    suspend fun searchKits(filters: Map<String, Any>): SourceResult<List<RenlevikKitModel>> =
        authorized { auth -> searchKits(auth, BaseSearchRequest(filters)).data.map { it.toModel() } }

    suspend fun searchModels(filters: Map<String, Any>): SourceResult<List<ManufacturerModelModel>> =
        authorized { auth -> searchModels(auth, BaseSearchRequest(filters)).data.map { it.toModel() } }

    suspend fun createModel(request: ManufacturerModelRequest): SourceResult<ManufacturerModelModel> =
        authorized { createModel(it, request).toModel() }

    suspend fun updateModel(id: Long, request: ManufacturerModelRequest): SourceResult<ManufacturerModelModel> =
        authorized { updateModel(it, id, request).toModel() }

    suspend fun getRenlevikUnit(serialNumber: String): SourceResult<RenlevikUnitModel> =
        authorized { getRenlevikUnit(it, serialNumber).toModel() }

    /** Returns the model of the unit. */
    suspend fun getManufacturerUnit(serialNumber: String): SourceResult<ManufacturerModelModel> =
        authorized { getManufacturerUnit(it, serialNumber).model.toModel() }

    /**
     * The Boolean body passes through unchanged.
     */
    suspend fun insertManufacturerUnit(request: ManufacturerUnitRequest): SourceResult<Boolean> =
        authorized { insertManufacturerUnit(it, request) }

    suspend fun getLastSw(sw: String): SourceResult<SwModel> = authorized { getLastSw(it, sw).toModel() }

    suspend fun getLastCm(cm: String): SourceResult<CmModel> = authorized { getLastCm(it, cm).toModel() }

    suspend fun uploadAnalyticsLog(request: AnalyticsLogRequest): SourceResult<Unit> =
        authorized { uploadAnalyticsLog(it, request) }

    /**
     * The token is read on every call, so a token stored or cleared in AuthProvider takes effect
     * on the next request. With no token the header value is null, and Retrofit leaves the header
     * out.
     */
    private suspend fun <T> authorized(request: suspend NetworkApi.(auth: String?) -> T): SourceResult<T> {
        val auth = AuthProvider.getToken()?.let { "Bearer $it" }
        return call { request(auth) }
    }

    private suspend fun <T> call(request: suspend NetworkApi.() -> T): SourceResult<T> = try {
        SourceResult.Success(api.request())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Any other failure becomes an Error, including one thrown by the DTO-to-model mapping
        // inside the lambda.
        val description = errorHandler.getError(e)
        Log.d("Network call failed: $description")
        if (description is ErrorDescription.AccessDenied) {
            // If init has not run yet, nothing is called.
            args?.onAccessDenied?.invoke()
        }
        SourceResult.Error(description)
    }

    companion object {
        /**
         * Volatile, so a value set by init on one thread is seen by calls on another.
         */
        @Volatile
        private var args: DataSourceArgs? = null

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still build only one
         * instance.
         */
        private val lazyInstance = lazy { NetworkDataSource(BuildEnv.httpBaseUrl) }

        /** Sets what a 401 calls; repositories may be built before this. */
        fun init(args: DataSourceArgs) {
            this.args = args
        }

        fun getInstance(): NetworkDataSource = lazyInstance.value
    }
}
