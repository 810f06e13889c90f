@file:JvmName("RenlevikUnitModelKt")

package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.RenlevikUnitResponse

/**
 * Renames serialNumber to sn; no values are changed.
 */
fun RenlevikUnitResponse.toModel() = RenlevikUnitModel(
    sn = this.serialNumber,
    productId = this.productId,
)
