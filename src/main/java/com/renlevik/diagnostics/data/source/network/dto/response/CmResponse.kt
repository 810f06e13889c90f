/*
 * Describes one CM entry: id, cm name, version and the file content as a Base64 string.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CmResponse(
    @Json(name = "id") val id: Long,
    @Json(name = "cm") val cm: String,
    @Json(name = "version") val version: String,
    @Json(name = "base64data") val fileContentBase64: String,
)
