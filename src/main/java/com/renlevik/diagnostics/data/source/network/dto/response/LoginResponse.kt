/*
 * Login reply: the JSON key email fills the property username.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LoginResponse(
    @Json(name = "email") val username: String,
    @Json(name = "accessToken") val accessToken: String
)
