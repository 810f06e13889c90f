package com.renlevik.diagnostics.ui.splash

import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.database.prefs.PrefsRepository
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.Main
import com.renlevik.diagnostics.ui.UserSession
import com.renlevik.diagnostics.utils.viewmodel.EventStateHandler
import com.renlevik.diagnostics.utils.viewmodel.StateHandlerDelegate
import kotlinx.coroutines.CoroutineScope

/**
 * Checks the app version, then logs in again with the stored credentials.
 */
class SplashViewModel(
    val prefsRepository: PrefsRepository,
    val authRepository: AuthRepository,
    val viewModelScope: CoroutineScope
) {
    /**
     * Starts as Loading; start() yields either Deprecated or a Ready carrying the first screen.
     */
    private val stateHandler = EventStateHandler<State>(viewModelScope, State.Loading)
    val state by StateHandlerDelegate(stateHandler)

    fun start() {
        stateHandler.doRequest {
            val appVersion = authRepository.checkAppVersion()
            // A failed check does not stop the start; the login that follows reports the error.
            if (appVersion is RepositoryResult.Success && appVersion.data.isDeprecated) {
                State.Deprecated
            } else {
                if (appVersion is RepositoryResult.Success && !appVersion.data.isLatest) {
                    // Set only after a successful check that reports a newer version. Nothing here
                    // sets it back to false.
                    Main.appUpdateAvailable = true
                }
                // With no stored credentials no login is attempted and login is null. That leads
                // to the login screen, just as a failed login does.
                val login = prefsRepository.getLoginCredentials()?.let {
                    authRepository.doLogin(it.username, it.password)
                }
                if (login is RepositoryResult.Success) {
                    State.Ready(Configuration.ConnectArgs(UserSession(login.data)))
                } else {
                    State.Ready(Configuration.LoginArgs)
                }
            }
        }
    }

    /**
     * Deprecated: this version may no longer be used. Ready carries the first screen.
     */
    sealed class State {
        object Loading : State()
        object Deprecated : State()
        class Ready(val configuration: Configuration) : State()
    }
}
