/*
 * Holds one payload of any type T, carried under the JSON key "data".
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BaseSearchResponse<T>(
    @Json(name = "data") val data: T,
)
