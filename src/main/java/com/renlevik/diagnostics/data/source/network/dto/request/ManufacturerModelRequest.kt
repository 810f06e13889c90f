/*
 * Builds the JSON payload for saving a manufacturer model, in which the binary parameters travel
 * as a Base64 string. Either the companion build function or the toRequest extension produces it,
 * and both encode the bytes with the standard Base64 alphabet and padding.
 */
package com.renlevik.diagnostics.data.source.network.dto.request

import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Base64

/**
 * Payload trasmesso al backend per salvare un modello del produttore.
 *
 * @property parametersBase64 contenuto dei parametri codificato in Base64.
 */
@JsonClass(generateAdapter = true)
class ManufacturerModelRequest(
    @Json(name = "name") val name: String,
    @Json(name = "manufacturerId") val manufacturerId: Long,
    @Json(name = "renlevikKitId") val renlevikKitId: Long,
    @Json(name = "parameters") val parametersBase64: String,
    @Json(name = "archived") val archived: Boolean
) {
    companion object {
        fun build(
            name: String,
            manufacturerId: Long,
            renlevikKitId: Long,
            parameters: ByteArray,
            archived: Boolean
        ): ManufacturerModelRequest {
            // Every 3 input bytes become 4 characters; for example, 4 bytes encode to 8 characters
            // ending in ==.
            val encoded = Base64.getEncoder().encodeToString(parameters)
            return ManufacturerModelRequest(
                name = name,
                manufacturerId = manufacturerId,
                renlevikKitId = renlevikKitId,
                parametersBase64 = encoded,
                archived = archived
            )
        }
    }
}

/**
 * Copies a ManufacturerModelModel, taking the ids of its manufacturer and kit model and encoding
 * its encryptedModelParametersFileContent bytes the same way as build.
 */
fun ManufacturerModelModel.toRequest(): ManufacturerModelRequest {
    val base64Encoder = Base64.getEncoder()
    return ManufacturerModelRequest(
        name = name,
        manufacturerId = manufacturer.id,
        renlevikKitId = renlevikKitModel.id,
        parametersBase64 = base64Encoder.encodeToString(encryptedModelParametersFileContent),
        archived = archived,
    )
}
