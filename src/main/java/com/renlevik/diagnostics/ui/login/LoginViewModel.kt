/*
 * Holds the login form as Compose state and sends at most one login request per doLogin call
 * through an EventRequestHandler, whose result is read as loginState. doLogin sets emptyFieldError
 * first and starts the request only when neither field is blank.
 */
package com.renlevik.diagnostics.ui.login

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.model.LoginModel
import com.renlevik.diagnostics.utils.viewmodel.EventRequestHandler
import com.renlevik.diagnostics.utils.viewmodel.RequestHandlerDelegate
import kotlinx.coroutines.CoroutineScope

class LoginViewModel(
    val authRepository: AuthRepository,
    val viewModelScope: CoroutineScope
) {
    var username by mutableStateOf("")
    var password by mutableStateOf("")

    /**
     * Set by doLogin when a field is blank; no request is sent then.
     */
    var emptyFieldError by mutableStateOf(false)
        private set

    private val loginRequestHandler = EventRequestHandler<LoginModel>(viewModelScope)
    val loginState by RequestHandlerDelegate(loginRequestHandler)

    fun doLogin() {
        emptyFieldError = username.isBlank() || password.isBlank()
        if (!emptyFieldError) {
            // The request lambda reads these copies, so it sends the values held when doLogin ran
            // even if the fields change later.
            val username = username
            val password = password
            loginRequestHandler.doSuspendRequest {
                authRepository.doLogin(username, password)
            }
        }
    }
}
