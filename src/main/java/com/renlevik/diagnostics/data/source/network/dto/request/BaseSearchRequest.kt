/*
 * Holds an optional filter map and sort list for search calls; both default to null when not
 * supplied.
 */
package com.renlevik.diagnostics.data.source.network.dto.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BaseSearchRequest (
    @Json(name = "filters")
    val filters: Map<String, Any>? = null,
    @Json(name = "sort")
    val sort: List<String>? = null
)
