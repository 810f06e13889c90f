/*
 * Converts a manufacturer network response into a plain id-and-name model, which Moshi can also
 * serialize through a generated adapter.
 */
package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.ManufacturerResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ManufacturerModel(
    val id: Long,
    val name: String,
)

fun ManufacturerResponse.toModel(): ManufacturerModel = ManufacturerModel(
    id = this.id,
    name = this.name,
)
