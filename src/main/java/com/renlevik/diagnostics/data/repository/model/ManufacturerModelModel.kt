/*
 * Builds the model for a manufacturer's product model from its network response, converting the
 * nested responses into models and the Base64 parameters text into raw bytes. Equality and hashing
 * are written by hand so the byte array is compared by content, which keeps instances usable in
 * sets and as map keys.
 */
package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.ManufacturerModelResponse
import java.util.Base64

data class ManufacturerModelModel(
    val id: Long,
    val name: String,
    val manufacturer: ManufacturerModel,
    val renlevikKitModel: RenlevikKitModel,
    val encryptedModelParametersFileContent: ByteArray,
    val archived: Boolean,
    val produced: Boolean,
) {
    // Compares the byte array by content instead of by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ManufacturerModelModel

        if (id != other.id) return false
        if (name != other.name) return false
        if (manufacturer != other.manufacturer) return false
        if (renlevikKitModel != other.renlevikKitModel) return false
        if (!encryptedModelParametersFileContent.contentEquals(other.encryptedModelParametersFileContent)) return false
        if (archived != other.archived) return false
        if (produced != other.produced) return false

        return true
    }

    /**
     * Mixes every field in with the factor 31 and hashes the bytes by content, so any two
     * instances that equals treats as equal get the same hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + renlevikKitModel.hashCode()
        result = 31 * result + encryptedModelParametersFileContent.contentHashCode()
        result = 31 * result + archived.hashCode()
        result = 31 * result + produced.hashCode()
        return result
    }
}

/**
 * Decoding throws IllegalArgumentException when the Base64 text is malformed, and a missing
 * produced flag becomes false.
 */
fun ManufacturerModelResponse.toModel(): ManufacturerModelModel =
    ManufacturerModelModel(
        id = this.id,
        name = this.name,
        manufacturer = this.manufacturer.toModel(),
        renlevikKitModel = this.renlevikKit.toModel(),
        encryptedModelParametersFileContent = Base64.getDecoder().decode(this.parametersBase64),
        archived = this.archived,
        produced = this.produced ?: false,
    )
