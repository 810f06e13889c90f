/*
 * Holds a manufacturer id and a model id, joined by an underscore as their text form, so 3 and 17
 * give "3_17". fromString reverses this, and the extension builds the pair from a repository
 * model.
 */
package com.renlevik.diagnostiscs.fwparams.data

import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel

data class ManufacturerModelId(
    val manufacturerId: Long,
    val id: Long
) {
    val idForFwParam = "${manufacturerId}_${id}"

    companion object {
        const val FWPARAMS_MANUFACTURER_MODEL_ID = 0

        fun fromString(paramsString: String): ManufacturerModelId? {
            if (paramsString.isBlank()) {
                return null
            }

            val splitParam = paramsString.split("_")
            // Exactly two parts are accepted, so "3_17_1" or "317" give null, as does any part
            // that is not a Long.
            if (splitParam.size !=2) {
                return null
            }
            return ManufacturerModelId(
                splitParam.getOrNull(0)?.toLongOrNull() ?: return null,
                splitParam.getOrNull(1)?.toLongOrNull() ?: return null
            )
        }
    }
}

fun ManufacturerModelModel.toManufacturerModelId(): ManufacturerModelId {
    return ManufacturerModelId(
        manufacturerId = this.manufacturer.id,
        id = this.id
    )
}
