package com.renlevik.diagnostics.data.source.network

import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.data.source.ErrorHandler
import com.renlevik.diagnostics.data.source.network.dto.response.ErrorResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import java.io.IOException
import retrofit2.HttpException

/**
 * Maps the failures of a Retrofit call: a 401 is AccessDenied, another HTTP error with a
 * `{"code": …}` body is Message, a transport failure is Network, a malformed body is Internal.
 */
internal class NetworkErrorHandler(
    private val errorResponseAdapter: JsonAdapter<ErrorResponse>
) : ErrorHandler {

    /**
     * A null throwable matches no branch and becomes Unknown.
     */
    override fun getError(throwable: Throwable?): ErrorDescription = when (throwable) {
        is HttpException -> when (throwable.code()) {
            // Only 401 means AccessDenied; a 403 goes through the error-body branch like any other
            // code.
            401 -> ErrorDescription.AccessDenied(throwable)
            else -> errorResponse(throwable)?.let { ErrorDescription.Message(it, throwable) }
                ?: ErrorDescription.Unknown(throwable)
        }
        // Moshi's encoding error is an IOException too, but the body, not the network, is at fault
        is JsonEncodingException, is JsonDataException, is IllegalArgumentException -> ErrorDescription.Internal(throwable)
        is IOException -> ErrorDescription.Network(throwable)
        else -> ErrorDescription.Unknown(throwable)
    }

    /**
     * Returns null when there is no error body or it cannot be parsed, so the caller falls back to
     * Unknown.
     */
    private fun errorResponse(exception: HttpException): ErrorResponse? = try {
        exception.response()?.errorBody()?.source()?.let { errorResponseAdapter.fromJson(it) }
    } catch (e: IOException) {
        null
    } catch (e: JsonDataException) {
        null
    }
}
