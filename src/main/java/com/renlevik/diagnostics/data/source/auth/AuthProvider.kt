/*
 * Stores the session token and login credentials through a prefs repository and keeps an in-memory
 * copy of the token. One Mutex guards every operation, so saving, reading, updating and clearing
 * never interleave. getToken fills the cache from storage on first use, and clearAuthInfo empties
 * it.
 */
package com.renlevik.diagnostics.data.source.auth

import com.renlevik.diagnostics.database.prefs.PrefsModule
import com.renlevik.diagnostics.database.prefs.PrefsRepository
import com.renlevik.diagnostics.database.prefs.domain.AuthToken
import com.renlevik.diagnostics.database.prefs.domain.LoginCredentials
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object AuthProvider {

    private val mutex = Mutex()
    private var authToken: String? = null
    private val prefsRepository: PrefsRepository = PrefsModule.providePrefsRepository()

    suspend fun persistAuthInfo(username: String, password: String, token: String) {
        mutex.withLock {
            prefsRepository.setAuthToken(AuthToken(token))
            prefsRepository.setLoginCredentials(LoginCredentials(username, password))
            authToken = token
        }
    }

    suspend fun updatePassword(newPassword: String) {
        mutex.withLock {
            // With no stored credentials, nothing is written.
            prefsRepository.getLoginCredentials()?.let { loginInfo ->
                prefsRepository.setLoginCredentials(LoginCredentials(loginInfo.username, newPassword))
            }
        }
    }

    suspend fun getToken(): String? = mutex.withLock {
        // On a cache miss the stored token is read and cached, including null, so a missing token
        // is looked up again next call.
        authToken ?: prefsRepository.getAuthToken()?.token.also {
            authToken = it
        }
    }

    suspend fun clearAuthInfo() {
        mutex.withLock {
            prefsRepository.clearAuthToken()
            prefsRepository.clearLoginCredentials()
            prefsRepository.clearReportUserData()
            authToken = null
        }
    }

}
