/*
 * Maps a unit network response to a model, renaming serialNumber to sn and keeping productId
 * unchanged.
 */
package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.RenlevikUnitResponse

data class RenlevikUnitModel(
    val sn: String,
    val productId: String,
)

fun RenlevikUnitResponse.toModel() = RenlevikUnitModel(
    sn = this.serialNumber,
    productId = this.productId,
)
