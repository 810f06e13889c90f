package com.renlevik.diagnostics.data.repository.model

/**
 * Data class, so two units with equal sn and productId are equal.
 */
data class RenlevikUnitModel(
    val sn: String,
    val productId: String,
)
