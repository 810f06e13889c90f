/*
 * Keeps the three password inputs as Compose state and sends the change request through an
 * EventRequestHandler, whose state the screen collects as changePasswordState. doChangePassword
 * compares the confirmation with the new password first and starts the request only when they
 * match.
 */
package com.renlevik.diagnostics.ui.change_password

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.utils.viewmodel.EventRequestHandler
import com.renlevik.diagnostics.utils.viewmodel.RequestHandlerDelegate
import kotlinx.coroutines.CoroutineScope

class ChangePasswordViewModel(
    val authRepository: AuthRepository,
    val viewModelScope: CoroutineScope
) {
    var oldPassword by mutableStateOf("")
    var newPassword by mutableStateOf("")
    var newPasswordConfirm by mutableStateOf("")

    /**
     * Set by doChangePassword when the confirmation differs from the new password; no request is
     * sent then.
     */
    var noMatchError by mutableStateOf(false)
        private set

    private val changePasswordRequestHandler = EventRequestHandler<Unit>(viewModelScope)
    val changePasswordState by RequestHandlerDelegate(changePasswordRequestHandler)

    fun doChangePassword() {
        // This is recomputed on every attempt, so a corrected confirmation clears the error on the
        // next try.
        noMatchError = newPassword != newPasswordConfirm
        if (!noMatchError) {
            // The inputs are copied before the request starts, so the request uses the values from
            // the moment of the click even if the fields change while it suspends.
            val oldPassword = oldPassword
            val newPassword = newPassword
            changePasswordRequestHandler.doSuspendRequest {
                authRepository.changePassword(oldPassword, newPassword)
            }
        }
    }
}
