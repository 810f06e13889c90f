package com.renlevik.diagnostics.data.source.network.dto.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ManufacturerUnitRequest internal constructor(
    @field:Json(name = "renlevikUnitId") val renlevikUnitId: String,
    @field:Json(name = "manufacturerId") val manufacturerId: String,
    @field:Json(name = "manufacturerModelId") val manufacturerModelId: String
) {
    /**
     * Callers pass numeric ids; the JSON contract expects every field as a string, so conversion
     * happens here and nowhere else.
     */
    companion object {
        fun build(
            renlevikUnitSn: String,
            manufacturerId: Long,
            manufacturerModelId: Long
        ): ManufacturerUnitRequest {
            // An id of 42 is sent as "42"; the serial number goes out unchanged as renlevikUnitId.
            return ManufacturerUnitRequest(
                renlevikUnitId = renlevikUnitSn,
                manufacturerId = manufacturerId.toString(), // <-- conversione a String
                manufacturerModelId = manufacturerModelId.toString() // <-- conversione a String
            )
        }
    }
}
