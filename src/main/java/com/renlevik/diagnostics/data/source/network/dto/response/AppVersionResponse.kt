package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Version status flags returned by the server.
 *
 * @property isDeprecated Whether the version is deprecated.
 * @property isLatest Whether the version is the latest one.
 */
@JsonClass(generateAdapter = true)
class AppVersionResponse internal constructor(
    @field:Json(name = "isDeprecated") val isDeprecated: Boolean,
    @field:Json(name = "isLatest")     val isLatest:     Boolean
)
