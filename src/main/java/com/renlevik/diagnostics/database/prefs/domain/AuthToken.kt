package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDao

/**
 * A preference holding one token string, stored under the AUTH_TOKEN row id.
 */
class AuthToken(val token: String) : Pref(id) {
    companion object {
        val id = PrefsDatabaseDao.PrefId.AUTH_TOKEN
    }
}
