@file:JvmName("ManufacturerModelModelKt")

package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.ManufacturerModelResponse
import java.util.Base64

fun ManufacturerModelResponse.toModel(): ManufacturerModelModel =
    ManufacturerModelModel(
        id = this.id,
        name = this.name,
        manufacturer = this.manufacturer.toModel(),
        renlevikKitModel = this.renlevikKit.toModel(),
        encryptedModelParametersFileContent = Base64.getDecoder().decode(this.parametersBase64),
        archived = this.archived,
        produced = this.produced ?: false,
    )
