@file:JvmName("CmModelKt")

package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.CmResponse
import java.util.Base64

/**
 * Throws IllegalArgumentException if fileContentBase64 is not valid Base64.
 */
fun CmResponse.toModel() = CmModel(
    cm = this.cm,
    version = this.version,
    encryptedFileContent = Base64.getDecoder().decode(this.fileContentBase64)
)
