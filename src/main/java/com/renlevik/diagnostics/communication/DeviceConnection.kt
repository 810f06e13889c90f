/*
 * Holds a CAN configuration and a connection status whose every assignment is mirrored into a
 * StateFlow for observers.
 */
package com.renlevik.diagnostics.communication

import com.renlevik.diagnostics.communication.transport.CanbusClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DeviceConnection(val config: CanbusClient.CanConfig) {
    enum class Status {
        NOT_CONNECTED,
        SHOULD_CONNECT,
        SHOULD_CONNECT_FAILED,
        CONNECTED,
        DISCONNECT_REQUESTED,
        DISCONNECTED,
    }

    var status: Status = Status.NOT_CONNECTED
        set(value) {
            field = value
            // Setter runs only on later assignments; the flow takes its first value from the
            // initializer, and StateFlow skips equal repeats.
            _statusFlow.value = value
        }

    private val _statusFlow = MutableStateFlow(status)
    val statusFlow: StateFlow<Status> = _statusFlow.asStateFlow()
}
