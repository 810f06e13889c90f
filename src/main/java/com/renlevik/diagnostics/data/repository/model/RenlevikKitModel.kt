package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.RenlevikKitResponse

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

/**
 * A null hasRenlevikBattery is treated as no Renlevik battery.
 */
fun RenlevikKitResponse.toModel() = RenlevikKitModel(
    id = this.id,
    name = this.name,
    productId = this.renlevikUnitProductId,
    sw = this.swReference,
    cm = this.cmReference,
    renlevikBattery = this.hasRenlevikBattery ?: false,
)
