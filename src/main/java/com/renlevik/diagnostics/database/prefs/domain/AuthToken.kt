/*
 * Maps a token string to and from a PrefsEntity row keyed by AUTH_TOKEN.
 */
package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDao
import com.renlevik.diagnostics.database.prefs.PrefsEntity

class AuthToken(val token: String) : Pref(id) {
    companion object {
        val id = PrefsDatabaseDao.PrefId.AUTH_TOKEN
    }
}

/**
 * Returns null for a missing row, a row of another preference id, or a null value.
 */
fun PrefsEntity?.toAuthToken(): AuthToken? = when {
    this == null -> null
    id != AuthToken.id.id -> null
    value_ != null -> AuthToken(value_)
    else -> null
}

fun AuthToken.toPrefEntity(): PrefsEntity =
    PrefsEntity(id = id.id, value_ = token)
