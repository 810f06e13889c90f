package com.renlevik.diagnostics.data.repository

import com.renlevik.diagnostics.BuildConfig
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.AppVersionModel
import com.renlevik.diagnostics.data.repository.model.LoginModel
import com.renlevik.diagnostics.data.source.SourceResult
import com.renlevik.diagnostics.data.source.auth.AuthProvider
import com.renlevik.diagnostics.data.source.network.NetworkDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Login, the logged-in user, password change, app-version check and logout. The token and the
 * credentials are kept by AuthProvider.
 */
class AuthRepository(
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseRepository(ioDispatcher) {

    private val networkDataSource: NetworkDataSource = NetworkDataSource.getInstance()

    /** Logs in, stores token and credentials, then fetches the user. */
    suspend fun doLogin(username: String, password: String): RepositoryResult<LoginModel> =
        when (val login = networkDataSource.login(username, password)) {
            is SourceResult.Error -> RepositoryResult.from(login)
            is SourceResult.Success -> {
                // Stored before getLoggedUser, which asks for the user of the stored token; if
                // that call fails, the stored login stays in place although the result is an
                // error.
                AuthProvider.persistAuthInfo(username, password, login.data)
                getLoggedUser()
            }
        }

    /** The user of the stored token. */
    suspend fun getLoggedUser(): RepositoryResult<LoginModel> =
        when (val user = networkDataSource.getCurrentUser()) {
            is SourceResult.Error -> RepositoryResult.from(user)
            is SourceResult.Success -> RepositoryResult.Success(LoginModel(user.data))
        }

    /** On success the stored credentials take the new password. */
    suspend fun changePassword(oldPassword: String, newPassword: String): RepositoryResult<Unit> =
        networkDataSource.changePassword(oldPassword, newPassword).also {
            // Only on success, so a rejected change keeps the old password stored.
            if (it is SourceResult.Success) AuthProvider.updatePassword(newPassword)
        }.let { RepositoryResult.from(it) }

    /**
     * Sends this build's version code under APP_TYPE; the answer says whether this version is
     * deprecated or the latest.
     */
    suspend fun checkAppVersion(): RepositoryResult<AppVersionModel> =
        RepositoryResult.from(networkDataSource.checkAppVersion(APP_TYPE, BuildConfig.appVersionCode))

    /** Local only: forgets token, credentials and report user data. */
    suspend fun doLogout(): RepositoryResult<Unit> {
        // No network call, so logout returns Success in every case.
        AuthProvider.clearAuthInfo()
        return RepositoryResult.Success(Unit)
    }

    private companion object {
        /** The client name the login request also sends. */
        const val APP_TYPE = "DIAGNOSTIC-APP"
    }
}
