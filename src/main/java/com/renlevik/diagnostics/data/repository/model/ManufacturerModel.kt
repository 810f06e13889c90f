package com.renlevik.diagnostics.data.repository.model

import com.squareup.moshi.JsonClass

/**
 * Moshi generates the JSON adapter for this class at compile time, so both fields must stay
 * constructor properties.
 */
@JsonClass(generateAdapter = true)
data class ManufacturerModel(
    val id: Long,
    val name: String,
)
