/*
 * Holds the old and new password that Moshi writes as JSON keys oldPassword and newPassword.
 */
package com.renlevik.diagnostics.data.source.network.dto.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChangePasswordRequest(
    @Json(name = "oldPassword") val oldPassword: String,
    @Json(name = "newPassword") val newPassword: String
)
