@file:JvmName("ManufacturerModelKt")

package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.ManufacturerResponse

/**
 * Copies the network response field by field, so the model stays free of DTO types.
 */
fun ManufacturerResponse.toModel(): ManufacturerModel = ManufacturerModel(
    id = this.id,
    name = this.name,
)
