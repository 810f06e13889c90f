package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Class representing a user response from a network call.
 *
 * @property email The email address of the user.
 * @property name The name of the user.
 * @property accessLevel The access level of the user.
 * @property fwParamsLevel The firmware parameters level of the user.
 * @property manufacturer The manufacturer response details.
 */

@JsonClass(generateAdapter = true)
class UserResponse(
      @Json(name = "email") val email: String,
      @Json(name = "name") val name: String,
      @Json(name = "accessLevel") val accessLevel: String?,
      @Json(name = "fwParamsLevel") val fwParamsLevel: String?,
      @Json(name = "manufacturer") val manufacturer: ManufacturerResponse?
)
