@file:JvmName("AuthTokenKt")

package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsEntity

/**
 * Yields null for a missing row, a row of another id, or a null value.
 */
fun PrefsEntity?.toAuthToken(): AuthToken? = when {
    this == null -> null
    id != AuthToken.id.id -> null
    value_ != null -> AuthToken(value_)
    else -> null
}

fun AuthToken.toPrefEntity(): PrefsEntity =
    PrefsEntity(id = id.id, value_ = token)
