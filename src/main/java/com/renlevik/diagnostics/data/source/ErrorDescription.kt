/*
 * Sorts failures into five kinds, each of which may carry the causing throwable; Message also
 * holds the server's error response.
 */
package com.renlevik.diagnostics.data.source

import com.renlevik.diagnostics.data.source.network.dto.response.ErrorResponse

sealed class ErrorDescription(val throwable: Throwable?) {
    class Network(throwable: Throwable?) : ErrorDescription(throwable)
    class Internal(throwable: Throwable?) : ErrorDescription(throwable)
    class AccessDenied(throwable: Throwable?) : ErrorDescription(throwable)
    class Message(val errorResponse: ErrorResponse, throwable: Throwable?) :
        ErrorDescription(throwable)

    class Unknown(throwable: Throwable?) : ErrorDescription(throwable)

    /**
     * Appends the throwable, when present, to the default class-and-hash text.
     */
    override fun toString() = "${super.toString()}${if (throwable != null) " $throwable" else ""}"
}
