/*
 * Holds a unit's product ID and serial number, both required strings read from keys of the same
 * names.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RenlevikUnitResponse(
    @Json(name = "productId") val productId: String,
    @Json(name = "serialNumber") val serialNumber: String,
)
