/*
 * Login payload whose username is sent under the JSON key email; client defaults to DIAGNOSTIC-APP
 * when it is not given.
 */
package com.renlevik.diagnostics.data.source.network.dto.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LoginRequest(
    @Json(name = "email") val username: String,
    @Json(name = "password") val password: String,
    @Json(name = "client") val client: String = "DIAGNOSTIC-APP"
)
