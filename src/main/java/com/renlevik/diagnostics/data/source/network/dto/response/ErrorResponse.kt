/*
 * Holds the string read from the "code" key of an error body.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ErrorResponse(
    @Json(name = "code") val code: String
)
