package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.repository.model.UserModel.AccessLevel
import com.renlevik.diagnostics.data.repository.model.UserModel.AccessLevel.Companion.asAccessLevel
import com.renlevik.diagnostics.data.repository.model.UserModel.FwParamsLevel.Companion.asFwParamsLevel
import com.renlevik.diagnostics.data.source.network.dto.response.UserResponse
import com.renlevik.log.Log

fun UserResponse.toModel(): UserModel {
    // Mapped first so the access-level check below can see whether a manufacturer is present.
    val manufacturer = manufacturer?.toModel()

    var accessLevel = accessLevel.asAccessLevel()
    // A manufacturer-level user without a manufacturer gets no access
    if (accessLevel == AccessLevel.MANUFACTURER && manufacturer == null) {
        Log.e("User with email $email has accessLevel $accessLevel, but manufacturer is null, setting accessLevel to ${AccessLevel.NONE}")
        accessLevel = AccessLevel.NONE
    }

    // Parsed independently of accessLevel, so a downgraded user keeps their firmware parameter
    // level.
    val fwParamsLevel = fwParamsLevel.asFwParamsLevel()
    return UserModel(email, name, accessLevel, fwParamsLevel, manufacturer)
}
