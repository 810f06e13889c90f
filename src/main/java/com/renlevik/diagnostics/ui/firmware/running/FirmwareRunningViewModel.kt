/*
 * Runs a firmware write for the selected device and exposes its progress as Compose state.
 * WriteHelper does the write and reports its own states through a callback. State.map turns those
 * states into the UI's sealed State. startUpdate sets Success itself when the helper returns a
 * non-null result. The uploadRunning flag blocks a second write from starting while one is in
 * progress, and rememberFirmwareRunningViewModel keeps a single instance per manager and
 * FirmwareRunning id.
 */
package com.renlevik.diagnostics.ui.firmware.running

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.firmware.WriteHelper
import com.renlevik.diagnostics.ui.FirmwareUpdateSpecs
import com.renlevik.log.Log
import com.renlevik.log.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FirmwareRunningViewModel(
    val canCommunicationManager: CanCommunicationManager,
    private val viewModelCoroutineScope: CoroutineScope,
    val firmwareUpdateSpecs: FirmwareUpdateSpecs
) {

    private val logger: Logger = Log

    /**
     * The callback replaces uiState with the mapped helper state, so Writing steps and failures
     * reach the UI without startUpdate handling them.
     */
    private val writeHelper = WriteHelper(
        canCommunicationManager = canCommunicationManager,
        stateUpdateCallback = { uiState = State.Init.map(it) },
        logger = logger
    )

    sealed class State {
        object Init : State()
        class Writing(val step: WriteHelper.Writing.Step = WriteHelper.Writing.Init) : State()
        object Success : State()
        data class Failure(val reason: Reason) : State() {
            sealed class Reason {
                data class CommunicationWithDeviceFailed(val device: Device, val debugMessage: String) : Reason()
                data class Download(val device: Device, val debugMessage: String) : Reason()

                companion object {
                    /**
                     * Copies device and debugMessage unchanged; each helper failure kind maps to
                     * the UI reason of the same name.
                     */
                    fun map(reason: WriteHelper.Failure.Reason): Reason =
                        when (reason) {
                            is WriteHelper.Failure.CommunicationWithDeviceFailed -> CommunicationWithDeviceFailed(reason.device, reason.debugMessage)
                            is WriteHelper.Failure.Download -> Download(reason.device, reason.debugMessage)
                        }
                }
            }
        }

        // Init serves only as the receiver, and the result depends solely on the argument: a
        // helper Writing carrying some step becomes Writing with that same step.
        fun map(state: WriteHelper.State): State {
            return when (state) {
                is WriteHelper.Failure -> Failure(Failure.Reason.map(state.reason))
                is WriteHelper.Writing -> Writing(state.step)
            }
        }
    }

    /**
     * Backed by snapshot state, so assignments from the background coroutine recompose whatever
     * reads it.
     */
    var uiState: State by mutableStateOf(State.Init)


    private var uploadRunning by mutableStateOf(false)


    fun startUpdate() {
        // A repeated call while a write is still running returns here without launching anything.
        if (uploadRunning) return
        uploadRunning = true
        // Because this runs in GlobalScope, the write keeps going after the calling composition
        // leaves.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {

                // Resets the state so a previous run's Success or Failure is not shown while the
                // new run starts.
                uiState = State.Init
                logger.v("Starting firmware update on ${firmwareUpdateSpecs.selectedDevice.device}")
                val result = writeHelper.doFirmwareUpdateWrite(firmwareUpdateSpecs)
                // A null result means the write did not complete; the helper has already reported the state
                if (result != null)  {
                    logger.v("Firmware update step completed")
                    uiState = State.Success
                }
            }
            // Cleared only after withContext returns, so the next startUpdate is accepted once the
            // IO block has finished.
            uploadRunning = false
        }
    }
}

@Composable
fun rememberFirmwareRunningViewModel(canCommunicationManager: CanCommunicationManager, firmwareRunning: FirmwareRunning): FirmwareRunningViewModel {
    val coroutineScope = rememberCoroutineScope()
    // With the same manager and id, recomposition returns the existing instance and its state. A
    // change in either builds a fresh instance that starts in Init.
    return remember(canCommunicationManager, firmwareRunning.id) {
        FirmwareRunningViewModel(
            canCommunicationManager = canCommunicationManager,
            viewModelCoroutineScope = coroutineScope,
            firmwareUpdateSpecs = firmwareRunning.args.firmwareSpecs
        )
    }
}
