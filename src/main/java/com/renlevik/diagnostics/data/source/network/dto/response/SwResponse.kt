/*
 * Holds one software entry; its file content arrives under "base64data" and is stored as a string
 * in fileContentBase64.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SwResponse(
    @Json(name = "id") val id: Long,
    @Json(name = "sw") val sw: String,
    @Json(name = "version") val version: String,
    @Json(name = "base64data") val fileContentBase64: String
)
