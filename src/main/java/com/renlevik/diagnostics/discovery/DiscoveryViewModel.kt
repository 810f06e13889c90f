package com.renlevik.diagnostics.discovery

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.log.Log
import com.renlevik.utils.AppUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds discovery state and results for the UI; only one discovery runs at a time.
 */
class DiscoveryViewModel(
    canCommunicationManager: CanCommunicationManager,
    private val viewModelCoroutineScope: CoroutineScope,
    private val expectedDevices: List<Device>
) {
    private val discoveryHelper = DiscoveryHelper(canCommunicationManager)
    private val _discoveredDevicesFlow = MutableStateFlow(listOf<DiscoveryResult>())
    val discoveredDevicesFlow: StateFlow<List<DiscoveryResult>> = _discoveredDevicesFlow.asStateFlow()
    private val _discoveryStateFlow = MutableStateFlow(DiscoveryState.DONE)
    val discoveryStateFlow: StateFlow<DiscoveryState> = _discoveryStateFlow.asStateFlow()

    private var discoveryJob: Job? = null
    var selectedDevice: DiscoveryResult? by mutableStateOf(null)

    fun runDiscovery(type: DiscoveryType) {
        val previousJob = discoveryJob
        discoveryJob = viewModelCoroutineScope.launch {
            // Waiting for the previous job to finish before starting a new one ensures its finally
            // block has already emitted DONE, so it cannot overwrite the LOADING state of this
            // run. The join runs to its end even if this run is cancelled meanwhile.
            withContext(NonCancellable) { previousJob?.cancelAndJoin() }
            // Launched as a child of the stored job, so cancelling that job alone stops the
            // discovery without touching the scope.
            launch {
                Log.v("Starting discovery of type $type")
                try {
                    _discoveryStateFlow.emit(DiscoveryState.LOADING)
                    // Clears results from any earlier run so a failed or cancelled run never shows
                    // stale devices.
                    _discoveredDevicesFlow.emit(emptyList())
                    val discoveryResult = when (type) {
                        DiscoveryType.NORMAL -> discovery()
                        DiscoveryType.DEEP -> deepDiscovery()
                    }
                    _discoveredDevicesFlow.emit(discoveryResult)
                } finally {
                    // Runs on success, failure and cancellation, so the state never stays LOADING
                    // after a run ends; a cancelled run leaves the device list empty.
                    _discoveryStateFlow.emit(DiscoveryState.DONE)
                }
            }
        }

    }

    fun cancelDiscovery() {
        // Does nothing when no discovery has been started.
        discoveryJob?.cancel()
    }

    private suspend fun discovery(): List<DiscoveryResult> {
        // On macOS the expected devices are returned as simulated results
        return if (AppUtils.isMac()) {
            delay(2000)
                expectedDevices.map { DiscoveryResult.fromCr(it, "DEBUG_SERIAL") }
        } else
            discoveryHelper.canRegistersDiscovery(expectedDevices)
    }

    private suspend fun deepDiscovery(): List<DiscoveryResult> {
        // On macOS the expected devices are returned as simulated results
        return if (AppUtils.isMac()) {
            delay(10000)
            expectedDevices.map { DiscoveryResult.fromWd(it, 0) }
        } else
            discoveryHelper.deepDiscovery(expectedDevices)
    }

}
