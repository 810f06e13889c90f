/*
 * Reads the bike motor's serial number over the CAN link and then looks up the matching unit model
 * in a repository. The outcome is exposed as a Compose-observable uiState. The steps run in a
 * fixed order, since the lookup needs the serial. Each step that fails writes its own Failure
 * state and stops the chain, so Success is written only once both steps succeed. load() serialises
 * runs: a new run first cancels the previous one and waits for it to end, so two runs never write
 * uiState at the same time.
 */
package com.renlevik.diagnostics.ui.replacement

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.wdprotocol.CommandAssembler
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.Parameters
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data.SlotWithValue
import com.renlevik.diagnostics.data.repository.RenlevikUnitRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.RenlevikUnitModel
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.log.Log
import com.renlevik.utils.toStringHexValues

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReplacementLoadViewModel(
    private val canCommunicationManager: CanCommunicationManager,
    private val viewModelCoroutineScope: CoroutineScope
) {

    /**
     * The three outcomes the UI can render. Only Failure carries an Error subtype saying which
     * step went wrong.
     */
    sealed class State {
        object Loading : State()

        /**
         * CommunicationWithDeviceFailed covers a timeout or an unparsable reply. NotFound and
         * Download both come from the repository lookup, and only NotFound keeps the serial that
         * was searched.
         */
        data class Failure(val error: Error) : State() {
            sealed class Error
            data class CommunicationWithDeviceFailed(
                val device: Device,
                val debugMessage: String
            ) : Error()

            data class NotFound(
                val device: Device,
                val serialNumber: String,
                val debugMessage: String
            ) : Error()

            data class Download(
                val device: Device,
                val debugMessage: String
            ) : Error()
        }

        data class Success(
            val currentSerialNumber: String,
            val renlevikUnit: RenlevikUnitModel
        ) : State()
    }

    /**
     * Each view model builds its own repository instance rather than receiving one through the
     * constructor.
     */
    private val renlevikUnitRepository = RenlevikUnitRepository()

    /**
     * Starts as Loading and is reset to it by every load().
     */
    var uiState: State by mutableStateOf(State.Loading)
        internal set

    /**
     * Holds the job from the latest load() call, so the next call can cancel it.
     */
    private var loadJob: Job? = null
    fun load() {
        val previousJob = loadJob
        loadJob = viewModelCoroutineScope.launch {
            // Because of NonCancellable, the wait for the old job finishes even if this new job is
            // cancelled meanwhile. The old run has therefore fully stopped before this run starts.
            withContext(NonCancellable) { previousJob?.cancelAndJoin() }
            // Launched as a child of loadJob, so cancelling loadJob also cancels this work.
            launch {
                loadState()
            }
        }
    }

    /**
     * Writes uiState only on success, because each helper has already set a Failure state before
     * returning null. It does not set Loading itself.
     */
    internal suspend fun doLoad() {
        // 1. read motor serial number
        val currentSerialNumber = readMotorSerial() ?: return
        Log.d("Motor serial is $currentSerialNumber")
        // 2. retrieve renlevik unit by s/n
        val renlevikUnit = getMotorType(currentSerialNumber) ?: return
        Log.d("Motor type is $renlevikUnit")

        uiState = State.Success(
            currentSerialNumber = currentSerialNumber,
            renlevikUnit = renlevikUnit
        )
    }

    private suspend fun readMotorSerial(): String? {

        // Builds a single-parameter read of the ProductSerial slot, addressed to the motor's node
        // id, and wraps it as a Wd protocol message.
        val request = CommandAssembler.SingleParams(Device.BIKE_MOTOR.nodeId).run {
            val result = this.buildReadReq(Parameters.ProductSerial.slot)
            CanCommunicationManager.ProtocolMessage.Wd.prepare(result)
        }

        // A null reply is treated as a read timeout.
        val serialResponse = canCommunicationManager.enqueueWdMessageSuspendWithResponse(request)

        if (serialResponse == null) {
            Log.d("Motor serial read timeout")
            uiState = State.Failure(
                State.Failure.CommunicationWithDeviceFailed(
                    device = Device.BIKE_MOTOR,
                    debugMessage = "Unable to read motor S/N, read timeout"
                )
            )
            return null
        }

        // Yields null when the reply cannot be parsed as a ProductSerial value.
        val serialNumber = SlotWithValue
            .parse(
                message = serialResponse.response.message,
                paramParser = Parameters.ProductSerial.parser
            )?.paramValue

        if (serialNumber == null) {
            Log.d("Motor serial response parsing failed")
            // Dumps the raw payload as hex at verbose level to help diagnose the parse failure.
            Log.v("WdMessage payload was: ${serialResponse.response.message.payload.toStringHexValues()}")
            uiState = State.Failure(
                State.Failure.CommunicationWithDeviceFailed(
                    device = Device.BIKE_MOTOR,
                    debugMessage = "Unable to read motor S/N, response parsing failed"
                )
            )
            return null
        }
        return serialNumber
    }

    private suspend fun getMotorType(currentSerialNumber: String): RenlevikUnitModel? {
        val chosenRenlevikUnit = renlevikUnitRepository.getRenlevikUnitWithSn(currentSerialNumber)

        // Any result other than Success is handled here, not only Error results.
        if (chosenRenlevikUnit !is RepositoryResult.Success) {
            Log.d("No RenlevikUnit found with S/N: $currentSerialNumber, result is $chosenRenlevikUnit")

            // Only an Error whose description is Network becomes Download. Every other non-Success
            // result becomes NotFound, including a non-network Error.
            uiState = if (chosenRenlevikUnit is RepositoryResult.Error && chosenRenlevikUnit.description is ErrorDescription.Network) {
                State.Failure(
                    State.Failure.Download(
                        device = Device.BIKE_MOTOR,
                        debugMessage = "No RenlevikUnit found with S/N: $currentSerialNumber"
                    )
                )
            } else {
                State.Failure(
                    State.Failure.NotFound(
                        device = Device.BIKE_MOTOR,
                        serialNumber = currentSerialNumber,
                        debugMessage = "No RenlevikUnit found with S/N: $currentSerialNumber"
                    )
                )
            }

            return null
        }
        // Smart-cast to Success by the check above, so data is available here.
        return chosenRenlevikUnit.data
    }
}
