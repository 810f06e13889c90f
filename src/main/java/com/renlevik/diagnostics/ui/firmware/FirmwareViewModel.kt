/*
 * Holds the firmware screen's Compose state and fills it by reading the chosen device through
 * motor and battery helpers, then querying the SW, CM and manufacturer-model repositories. load is
 * the single entry point. It cancels and awaits the previous load, publishes the new selection
 * with Loading, and runs doLoad in a child coroutine whose returned State replaces uiState. doLoad
 * stops at the first failed read or lookup, logs why and maps it to a Failure reason.
 * rememberFirmwareViewModel ties an instance and its coroutine scope to the composition.
 */
package com.renlevik.diagnostics.ui.firmware

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.helpers.BatteryHelper
import com.renlevik.diagnostics.communication.helpers.MotorHelper
import com.renlevik.diagnostics.data.repository.CmRepository
import com.renlevik.diagnostics.data.repository.ManufacturerModelRepository
import com.renlevik.diagnostics.data.repository.SwRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.data.repository.model.SwModel
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.firmware.data.SwPlm
import com.renlevik.diagnostics.firmware.data.toSwPlm
import com.renlevik.diagnostiscs.fwparams.data.CmPlm
import com.renlevik.diagnostiscs.fwparams.data.ManufacturerModelId
import com.renlevik.diagnostiscs.fwparams.data.toCmPlm
import com.renlevik.log.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads what the selected device runs and looks up the latest SW and CM for it. A device found only
 * in its bootloader (bricked) has just its SW read; a motor also needs the manufacturer model it
 * was produced for.
 */
class FirmwareViewModel(
    private val canCommunicationManager: CanCommunicationManager,
    private val viewModelCoroutineScope: CoroutineScope,
) {

    /**
     * Success is sealed, so onUpdateSelected can accept either successful outcome. BrickedSuccess
     * lacks CM and model because doLoad returns before reading them.
     */
    sealed class State {
        object Idle : State()
        object Loading : State()

        sealed class Success : State()

        class BrickedSuccess(
            val installedSw: SwPlm,
            val availableSw: SwModel,
        ) : Success()

        class NonBrickedSuccess(
            val installedSw: SwPlm,
            val availableSw: SwModel,
            val swUpdateNeeded: Boolean,
            val installedCm: CmPlm,
            val availableCm: CmModel,
            val cmUpdateNeeded: Boolean,
            val manufacturerModel: ManufacturerModelModel?,
        ) : Success()

        class Failure(val reason: Reason) : State() {
            enum class Reason { Communication, Download, NotProduced }
        }
    }

    private val motorHelper = MotorHelper(canCommunicationManager)
    private val batteryHelper = BatteryHelper(canCommunicationManager)
    private val swRepository = SwRepository()
    private val cmRepository = CmRepository()
    private val manufacturerModelRepository = ManufacturerModelRepository()

    /**
     * Both properties are snapshot state, so composables that read them recompose on change. The
     * private setters leave load and its child as the only writers.
     */
    var selectedDevice: DiscoveryResult? by mutableStateOf(null)
        private set

    var uiState: State by mutableStateOf(State.Idle)
        private set

    /**
     * The most recent load. The next call to load cancels it and waits for it to finish before
     * touching any state.
     */
    private var loadJob: Job? = null

    /**
     * Example: picking a motor and then quickly a battery. The second job first waits for the
     * motor job, including its doLoad child, to stop; only then does it set the battery with
     * Loading, so the motor result can never land afterwards.
     */
    fun load(device: DiscoveryResult?) {
        val previousJob = loadJob
        loadJob = viewModelCoroutineScope.launch {
            // A load for an earlier selection must not overwrite the state of this one. The join
            // runs to its end even if this load is cancelled meanwhile.
            withContext(NonCancellable) { previousJob?.cancelAndJoin() }
            selectedDevice = device
            // With null, the panel returns to Idle and no read starts.
            uiState = if (device == null) State.Idle else State.Loading
            if (device != null) {
                // doLoad runs as a child of this job, so cancelling loadJob also cancels the
                // reads. A cancelled doLoad throws instead of returning, so uiState is not
                // assigned.
                launch { uiState = doLoad(device) }
            }
        }
    }

    /**
     * Steps run in this order: SW read, SW lookup, bricked check, CM read, CM lookup, then motor
     * model. A null at any step ends the load with a Failure, and later steps do not run.
     */
    private suspend fun doLoad(selected: DiscoveryResult): State {
        val device = selected.device
        val installedSw = when (device) {
            Device.BIKE_MOTOR -> motorHelper.getSw(selected.source)
            Device.BIKE_BATTERY -> batteryHelper.getSw(selected.source)
        } ?: return failure("$device SW read failed", State.Failure.Reason.Communication)

        // The latest SW is looked up by the installed SW's codeString. A missing entry counts as a
        // download failure, not a communication failure.
        val availableSw = swRepository.getSw(installedSw.codeString).dataOrNull()
            ?: return failure("Unable to download SW ${installedSw.codeString}", State.Failure.Reason.Download)

        // A device found through the Wd source counts as bricked: only its SW is known, and the CM
        // and model reads are skipped.
        if (selected.source is DiscoveryResult.Source.Wd) {
            return State.BrickedSuccess(installedSw, availableSw)
        }

        // Unlike the SW reads above, the CM reads take no discovery source.
        val installedCm = when (device) {
            Device.BIKE_MOTOR -> motorHelper.getCm()
            Device.BIKE_BATTERY -> batteryHelper.getCm()
        } ?: return failure("$device CM read failed", State.Failure.Reason.Communication)

        val availableCm = cmRepository.getCm(installedCm.codeString).dataOrNull()
            ?: return failure("Unable to download CM ${installedCm.codeString}", State.Failure.Reason.Download)

        // The motor's parameters are rebuilt from its manufacturer model, so a motor that holds
        // none was never produced.
        val manufacturerModel = if (device == Device.BIKE_MOTOR) {
            val manufacturerModelId = motorHelper.getManufacturerModel()
                ?: return failure("Motor holds no manufacturer model", State.Failure.Reason.NotProduced)
            // The lookup needs both the manufacturer id and the model id. A null answer is
            // reported as a download failure.
            manufacturerModelRepository.findModel(manufacturerModelId.manufacturerId, manufacturerModelId.id)
                ?: return failure("Unable to download model $manufacturerModelId", State.Failure.Reason.Download)
        } else null

        // Each flag falls back to false when the available entry cannot be converted for
        // comparison. For example, an unconvertible SwModel shows as no SW update, even if its
        // version differs.
        return State.NonBrickedSuccess(
            installedSw = installedSw,
            availableSw = availableSw,
            swUpdateNeeded = availableSw.toSwPlm()?.isNewerThan(installedSw) ?: false,
            installedCm = installedCm,
            availableCm = availableCm,
            cmUpdateNeeded = availableCm.toCmPlm()?.isNewerThan(installedCm) ?: false,
            manufacturerModel = manufacturerModel,
        )
    }

    /**
     * Both Loading and Error results become null here, so the caller treats any non-Success result
     * as missing data.
     */
    private fun <T> RepositoryResult<T>.dataOrNull(): T? = (this as? RepositoryResult.Success)?.data

    /**
     * The message goes only to the log; the screen receives just the reason.
     */
    private fun failure(message: String, reason: State.Failure.Reason): State {
        Log.d(message)
        return State.Failure(reason)
    }
}

@Composable
fun rememberFirmwareViewModel(canCommunicationManager: CanCommunicationManager): FirmwareViewModel {
    val coroutineScope = rememberCoroutineScope()
    return remember(canCommunicationManager) {
        FirmwareViewModel(canCommunicationManager, coroutineScope)
    }
}
