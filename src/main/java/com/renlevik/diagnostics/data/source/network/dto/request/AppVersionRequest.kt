/*
 * Carries an app version as a type label and a numeric code, serialized by a generated Moshi
 * adapter.
 */
package com.renlevik.diagnostics.data.source.network.dto.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AppVersionRequest (
    @Json(name = "type")
    val type: String,
    @Json(name = "code")
    val code: Long,
)
