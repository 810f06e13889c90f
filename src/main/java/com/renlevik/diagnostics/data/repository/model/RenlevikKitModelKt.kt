@file:JvmName("RenlevikKitModelKt")

package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.RenlevikKitResponse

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
