package com.renlevik.diagnostics.data.source.network.dto.request

import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import java.util.Base64

/**
 * Builds the upload DTO; the binary parameters file is sent as standard Base64 text because a JSON
 * body can only carry strings.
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
