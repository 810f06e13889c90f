/*
 * Holds the serial number of a CAN adapter and turns it into a connection attempt, with a logout
 * action alongside. The serial number lives in Compose state, is read from prefs by
 * loadSerialNumber and written back only after a successful connect. doConnect hands its work to
 * connectStateHandler, whose block yields a ConnectResult, while doLogout runs through its own
 * request handler. Unless the UI sets serialNumber, loadSerialNumber must run before doConnect, or
 * the attempt yields Invalid.
 */
package com.renlevik.diagnostics.ui.connect

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.DeviceConnection
import com.renlevik.diagnostics.communication.transport.CanbusClient
import com.renlevik.diagnostics.communication.transport.DummyClient
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.database.prefs.PrefsRepository
import com.renlevik.diagnostics.database.prefs.domain.KorlanSn
import com.renlevik.diagnostics.utils.viewmodel.EventRequestHandler
import com.renlevik.diagnostics.utils.viewmodel.EventStateHandler
import com.renlevik.diagnostics.utils.viewmodel.RequestHandlerDelegate
import com.renlevik.diagnostics.utils.viewmodel.StateHandlerDelegate
import com.renlevik.utils.AppUtils
import kotlinx.coroutines.CoroutineScope

class ConnectViewModel(
    val prefsRepository: PrefsRepository,
    val authRepository: AuthRepository,
    val viewModelScope: CoroutineScope
) {
    /**
     * Null until loaded from prefs or set by the UI; a null or blank value makes doConnect yield
     * Invalid.
     */
    var serialNumber by mutableStateOf<String?>(null)

    private val doLogoutRequestHandler = EventRequestHandler<Any?>(viewModelScope)
    val doLogoutState by RequestHandlerDelegate(doLogoutRequestHandler)

    private val connectStateHandler = EventStateHandler<ConnectResult?>(viewModelScope, null)
    val connectState by StateHandlerDelegate(connectStateHandler)

    /**
     * Leaves serialNumber untouched when no KorlanSn is stored, so a value set earlier is not
     * cleared.
     */
    suspend fun loadSerialNumber() {
        prefsRepository.getKorlanSn()?.let {
            serialNumber = it.sn
        }
    }

    /**
     * Does nothing while serialNumber is null; a blank string would be stored as is.
     */
    suspend fun persistSerialNumber() {
        serialNumber?.let {
            prefsRepository.setKorlanSn(KorlanSn(it))
        }
    }

    fun doLogout() {
        doLogoutRequestHandler.doSuspendRequest {
            authRepository.doLogout()
        }
    }

    fun doConnect() {
        connectStateHandler.doRequest {
            // The local copy allows the smart cast to String after the check and keeps the check
            // and the config on the same value.
            val serialNumber = this@ConnectViewModel.serialNumber
            if (!serialNumber.isNullOrBlank()) {
                // A new manager is built on every call, and the bus speed is always "500".
                val canCommunicationManager = CanCommunicationManager(
                    deviceConnection = DeviceConnection(
                        CanbusClient.CanConfig(
                            serialNumber = serialNumber,
                            speed = "500"
                        )
                    )
                ) {
                    // No CAN hardware on macOS, so a dummy transport is used there
                    if (AppUtils.isMac()) {
                        DummyClient()
                    } else {
                        CanbusClient()
                    }
                }

                // The number is saved only on success, so a failed attempt never overwrites the
                // stored one.
                if (canCommunicationManager.requestConnect()) {
                    persistSerialNumber()
                    ConnectResult.Success(canCommunicationManager)
                } else {
                    ConnectResult.Failed
                }
            } else {
                ConnectResult.Invalid
            }
        }
    }

    /**
     * Success carries the connected manager for the caller to keep using; Failed means
     * requestConnect returned false; Invalid means no usable serial number was set.
     */
    sealed class ConnectResult {
        class Success(val canCommunicationManager: CanCommunicationManager) :
            ConnectResult()

        object Failed : ConnectResult()
        object Invalid : ConnectResult()
    }
}
