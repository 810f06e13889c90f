/*
 * Maps a CM network response to a model, decoding its Base64 file content into raw encrypted
 * bytes.
 */
package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.CmResponse
import java.util.Base64

class CmModel(
    val cm: String,
    val version: String,
    val encryptedFileContent: ByteArray
) {
    /**
     * Joined with no separator, so cm "A" and version "2" give "A2".
     */
    val cmWithVersion: String = cm + version

    override fun toString(): String = "CmModel(cm = $cm, version = $version)"
}

fun CmResponse.toModel() = CmModel(
    cm = this.cm,
    version = this.version,
    encryptedFileContent = Base64.getDecoder().decode(this.fileContentBase64)
)
