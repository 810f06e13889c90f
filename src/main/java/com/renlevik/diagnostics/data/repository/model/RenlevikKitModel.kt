package com.renlevik.diagnostics.data.repository.model

/**
 * Data class; equality covers every field, including renlevikBattery.
 */
data class RenlevikKitModel(
    val id: Long,
    val name: String,
    val productId: String,
    val sw: String,
    val cm: String,
    val renlevikBattery: Boolean,
)
