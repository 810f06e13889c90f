package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Manufacturer embedded in user and model responses; both fields are required.
 */
@JsonClass(generateAdapter = true)
class ManufacturerResponse(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String,
)
