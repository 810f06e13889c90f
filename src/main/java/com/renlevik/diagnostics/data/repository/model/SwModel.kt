/*
 * Holds a software name, its version and the Base64-decoded file bytes from a network response,
 * and toString leaves out the bytes.
 */
package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.SwResponse
import java.util.Base64

class SwModel(
    val sw: String,
    val version: String,
    val encryptedFileContent: ByteArray,
) {
    /**
     * The two values are joined with no separator, so sw "X" and version "1.2" give "X1.2".
     */
    val swWithVersion = "$sw$version"

    override fun toString(): String = "SwModel(sw = $sw, version = $version)"
}

fun SwResponse.toModel(): SwModel =
    SwModel(
        sw = this.sw,
        version = this.version,
        encryptedFileContent = Base64.getDecoder().decode(this.fileContentBase64),
    )
