/*
 * Wraps one required manufacturer model under the JSON key "model".
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ManufacturerUnitResponse(
    @Json(name = "model") val model: ManufacturerModelResponse
)
