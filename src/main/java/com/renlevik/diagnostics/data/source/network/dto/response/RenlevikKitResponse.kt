package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents response from Renlevik API that contains kit details
 */
@JsonClass(generateAdapter = true)
class RenlevikKitResponse internal constructor(
    // Kit ID
    @field:Json(name = "id") val id: Long,
    // Kit name
    @field:Json(name = "name") val name: String,
    // Renlevik unit product ID
    @field:Json(name = "renlevikUnitProductId") val renlevikUnitProductId: String,
    // Software reference
    @field:Json(name = "swReference") val swReference: String,
    // Communication module reference
    @field:Json(name = "cmReference") val cmReference: String,
    // Whether the kit has an Renlevik battery; may be absent
    @field:Json(name = "hasRenlevikBattery") val hasRenlevikBattery: Boolean?,
)
