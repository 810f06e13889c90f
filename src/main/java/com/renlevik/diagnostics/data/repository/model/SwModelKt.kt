@file:JvmName("SwModelKt")

package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.SwResponse
import java.util.Base64

fun SwResponse.toModel(): SwModel =
    SwModel(
        sw = this.sw,
        version = this.version,
        encryptedFileContent = Base64.getDecoder().decode(this.fileContentBase64),
    )
