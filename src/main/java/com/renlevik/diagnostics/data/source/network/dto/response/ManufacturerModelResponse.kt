/*
 * A manufacturer model from the API. The model's parameters arrive as a base64 string under
 * "parameters". produced is the only nullable field.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ManufacturerModelResponse(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String,
    @Json(name = "manufacturer") val manufacturer: ManufacturerResponse,
    @Json(name = "renlevikKit") val renlevikKit: RenlevikKitResponse,
    @Json(name = "parameters") val parametersBase64: String,
    @Json(name = "archived") val archived: Boolean,
    @Json(name = "produced") val produced: Boolean?
)
