@file:JvmName("LoginCredentialsKt")

package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsEntity

/**
 * Null when the row is missing, belongs to another id, or holds null or JSON null.
 */
fun PrefsEntity?.toLoginCredentials(): LoginCredentials? = when {
    this == null -> null
    id != LoginCredentials.id.id -> null
    value_ != null -> LoginCredentials.valueJsonAdapter().fromJson(value_)?.let { LoginCredentials(it) }
    else -> null
}

/**
 * Stores the pair as a JSON object with username and password keys.
 */
fun LoginCredentials.toPrefEntity(): PrefsEntity =
    PrefsEntity(
        id = id.id,
        value_ = LoginCredentials.valueJsonAdapter().toJson(value)
    )
