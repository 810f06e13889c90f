/*
 * Converts a network user response into a domain user model, turning the string access and
 * firmware-parameter levels into enums. Unknown or null levels become NONE, and a MANUFACTURER
 * access level is lowered to NONE when no manufacturer is present.
 */
package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.repository.model.UserModel.AccessLevel
import com.renlevik.diagnostics.data.repository.model.UserModel.AccessLevel.Companion.asAccessLevel
import com.renlevik.diagnostics.data.repository.model.UserModel.FwParamsLevel.Companion.asFwParamsLevel
import com.renlevik.diagnostics.data.source.network.dto.response.UserResponse
import com.renlevik.log.Log

data class UserModel(
    val email: String,
    val name: String,
    val accessLevel: AccessLevel,
    val fwParamsLevel: FwParamsLevel,
    val manufacturer: ManufacturerModel?
) {
    enum class AccessLevel(val level: String?) {
        NONE(null),
        RENLEVIK("0"),
        MANUFACTURER("1"),
        SERVICE("2"),
        MECHANIC("3"),
        END_USER("4");

        companion object {
            /**
             * Matches by exact string equality, so "01" gives NONE, and a null input matches NONE
             * because its level is null.
             */
            fun String?.asAccessLevel() = values().find { it.level == this } ?: NONE
        }
    }

    enum class FwParamsLevel(val level: Int) {
        NONE(9999),
        RENLEVIK(0),
        MANUFACTURER(1),
        SERVICE(2),
        MECHANIC(3),
        END_USER(4);

        companion object {
            /**
             * Parses to an int before comparing, so "01" gives MANUFACTURER, while "abc" or null
             * gives null, which matches no entry and falls back to NONE.
             */
            fun String?.asFwParamsLevel() =
                values().find { it.level == this?.toIntOrNull() } ?: NONE
        }
    }
}

fun UserResponse.toModel(): UserModel {
    // Mapped first so the access-level check below can test it for null.
    val manufacturer = manufacturer?.toModel()

    var accessLevel = accessLevel.asAccessLevel()
    // A manufacturer-level user without a manufacturer gets no access
    if (accessLevel == AccessLevel.MANUFACTURER && manufacturer == null) {
        Log.e("User with email $email has accessLevel $accessLevel, but manufacturer is null, setting accessLevel to ${AccessLevel.NONE}")
        accessLevel = AccessLevel.NONE
    }

    val fwParamsLevel = fwParamsLevel.asFwParamsLevel()
    return UserModel(email, name, accessLevel, fwParamsLevel, manufacturer)
}
