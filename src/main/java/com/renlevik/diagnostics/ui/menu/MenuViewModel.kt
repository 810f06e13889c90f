/*
 * Backs the menu screen, exposing the stored serial number as Compose state and running logout and
 * disconnect as background requests. Each action has its own EventRequestHandler on the shared
 * viewModelScope, and the UI watches its StateFlow for the result.
 */
package com.renlevik.diagnostics.ui.menu

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.database.prefs.PrefsRepository
import com.renlevik.diagnostics.utils.viewmodel.EventRequestHandler
import com.renlevik.diagnostics.utils.viewmodel.RequestHandlerDelegate
import com.renlevik.diagnostics.utils.viewmodel.ResultEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class MenuViewModel(
        private val canCommunicationManager: CanCommunicationManager,
        private val prefsRepository: PrefsRepository,
        private val authRepository: AuthRepository,
        private val viewModelScope: CoroutineScope
) {

    /**
     * Null until loadSerialNumber finds a stored entry.
     */
    var serialNumber: String? by mutableStateOf(null)

    private val doLogoutRequestHandler = EventRequestHandler<Any>(viewModelScope)
    val doLogoutState: StateFlow<ResultEvent<Any>?> by RequestHandlerDelegate(doLogoutRequestHandler)

    private val doDisconnectRequestHandler = EventRequestHandler<Boolean>(viewModelScope)
    val doDisconnectState: StateFlow<ResultEvent<Boolean>?> by RequestHandlerDelegate(doDisconnectRequestHandler)

    /**
     * If nothing is stored, serialNumber keeps its old value instead of being reset.
     */
    suspend fun loadSerialNumber() {
        prefsRepository
                .getKorlanSn()
                ?.let { korlanSn -> serialNumber = korlanSn.sn }
    }

    fun doLogout() {
        // Disconnects first; the event carries only the logout result, and the disconnect result
        // is dropped.
        doLogoutRequestHandler.doSuspendRequest {
            canCommunicationManager.requestDisconnect()
            authRepository.doLogout()
        }
    }

    fun doDisconnect() {
        doDisconnectRequestHandler.doSuspendRequest {
            // Wrapped in Success so doDisconnectState reports the Boolean outcome.
            RepositoryResult.Success(canCommunicationManager.requestDisconnect())
        }
    }
}
