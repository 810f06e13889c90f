/*
 * Runs a production sequence for one model and exposes its progress as Compose state. A call to
 * start cancels and joins any earlier run, then launches doProduction. That run wakes the battery
 * when the kit needs it, verifies the devices, writes through WriteHelper, logs to analytics and
 * finally shows Success. VerifyHelper is handed the view model as a StateContainer, which gives it
 * write access to uiState. Write progress arrives as WriteHelper states that State.map turns into
 * Writing or Failure. rememberProduceVM keeps one instance per composition, tied to that
 * composition's coroutine scope.
 */
package com.renlevik.diagnostics.ui.production.produce

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.renlevik.diagnostics.analytics.AnalyticsLogger
import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.find
import com.renlevik.diagnostics.firmware.WriteHelper
import com.renlevik.diagnostics.ui.production.ProductionMode
import com.renlevik.diagnostics.wakeup.WakeupHelper
import com.renlevik.diagnostiscs.fwparams.UiParameter
import com.renlevik.log.Log
import com.renlevik.log.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

/**
 * Owns uiState and the current production job; its helpers are built at construction and share the
 * same CAN manager and logger.
 */
class ProduceViewModel(
    private val canCommunicationManager: CanCommunicationManager,
    private val viewModelCoroutineScope: CoroutineScope,
    val mode: ProductionMode,
    val model: ManufacturerModelModel,
    private val motorCm: CmModel,
    allMotorParams: List<UiParameter.FromCm<Any>>,
) : StateContainer {
    private val logger: Logger = Log
    private val wakeupHelper = WakeupHelper(canCommunicationManager, logger)
    /**
     * Passing this as a StateContainer lets verification outcomes reach uiState without going
     * through doProduction.
     */
    private val verifyHelper =
        VerifyHelper(
            canCommunicationManager,
            mode,
            model,
            allMotorParams,
            this,
            logger
        )
    /**
     * Each reported WriteHelper state is converted by State.map; the Verifying object only serves
     * as the receiver for map, which reads nothing but its argument.
     */
    private val writeHelper =
        WriteHelper(
            canCommunicationManager = canCommunicationManager,
            stateUpdateCallback = { state -> uiState = State.Verifying.map(state) },
            logger = logger
        )

    /**
     * Backed by Compose state so the screen recomposes on each change; a new instance starts in
     * Verifying.
     */
    override var uiState: State by mutableStateOf(State.Verifying)
    /**
     * Outer job of the latest start call, read by the next call so it can cancel it; null before
     * the first start.
     */
    private var productionJob: Job? = null

    sealed class State {
        object Verifying : State()
        /**
         * The default Init step is what the screen shows from the moment doProduction enters the
         * write phase until WriteHelper reports its first step.
         */
        class Writing(
            val step: WriteHelper.Writing.Step =
                WriteHelper.Writing.Init
        ) : State()

        object Success : State()
        data class Failure(
            val reason: Reason
        ) : State() {
            sealed class Reason {
                data class VerifyMissingDevice(val device: Device) : Reason()
                data class CommunicationWithDeviceFailed(
                    val device: Device,
                    val errorDescription: String
                ) :
                    Reason()

                data class RenlevikKitIncompatibility(
                    val device: Device,
                    val errorDescription: String
                ) :
                    Reason()

                data class Download(val device: Device, val errorDescription: String) : Reason()

                companion object {
                    /**
                     * Only write failures are mapped here; VerifyMissingDevice and
                     * RenlevikKitIncompatibility come from verification.
                     */
                    fun map(reason: WriteHelper.Failure.Reason): Reason =
                        when (reason) {
                            is WriteHelper.Failure.CommunicationWithDeviceFailed ->
                                Reason.CommunicationWithDeviceFailed(
                                    reason.device,
                                    reason.debugMessage
                                )
                            is WriteHelper.Failure.Download ->
                                Download(
                                    reason.device,
                                    reason.debugMessage
                                )
                        }
                }
            }
        }

        /**
         * Maps write progress onto screen state. A WriteHelper.Failure becomes Failure with its
         * reason converted by Reason.map; for example, a Download failure keeps its device and
         * turns its debugMessage into errorDescription. A WriteHelper.Writing keeps its step.
         */
        fun map(state: WriteHelper.State): State =
            when (state) {
                is WriteHelper.Failure -> Failure(Failure.Reason.map(state.reason))
                is WriteHelper.Writing -> Writing(state.step)
            }
    }

    fun start() {
        // Captured before productionJob is replaced, so the new job waits on the earlier run
        // rather than on itself.
        val previousJob = productionJob
        // NonCancellable lets the join finish even if the new job is cancelled while waiting, so
        // the old run has fully stopped first. For example, two quick start calls give job B,
        // which cancels and joins job A before doing anything else.
        productionJob = viewModelCoroutineScope.launch {
            // Any running production is cancelled, and ends, before a new one starts
            withContext(NonCancellable) { previousJob?.cancelAndJoin() }
            // The production is a child of the stored job, so cancelling that job or the scope
            // also cancels it.
            launch { ProduceViewModelStartCoroutine(this@ProduceViewModel)() }
        }
    }

    /**
     * A null from verify or write ends the run early without touching uiState here, leaving
     * whatever state the helpers last set.
     */
    suspend fun doProduction() {
        logger.d("Starting production for model ${model.id} - ${model.name} ")
        // Reset so that a restarted run does not keep showing the previous run's Success or
        // Failure.
        uiState = State.Verifying
        // The battery wake-up runs before verification so that, for kits with an Renlevik battery,
        // the battery can be found during verification.
        if (model.renlevikKitModel.renlevikBattery) {
            logger.d("Model with Renlevik battery, let's send wake up command")
            wakeupHelper.doBatteryWakeup()
        }

        val verifyResults = verifyHelper.doVerify() ?: return
        logger.v("Verify step result: $verifyResults")
        // Set before the write begins so the screen leaves Verifying even before the first write
        // callback arrives.
        uiState = State.Writing()
        writeHelper.doProductionWrite(verifyResults) ?: return
        logger.v("Production write step completed")
        // Analytics is logged only after both verify and write returned non-null results, and
        // before Success is shown.
        logSuccessOnAnalytics(verifyResults)
        uiState = State.Success
    }

    /**
     * Production events also carry the battery serial, software and configuration, any of which is
     * null when the battery or its data was not found. Replacement events carry the original
     * serial number instead. Both kinds take motorCm from the constructor rather than from the
     * verify results.
     */
    private fun logSuccessOnAnalytics(verifyResults: VerifyHelper.VerifyResults) {
        // The local copy of mode allows the smart cast that reads originalSerialNumber in the
        // Replacement branch.
        when (val mode = mode) {
            is ProductionMode.Production ->
                AnalyticsLogger.getInstance().logProductionEvent(
                    deviceSerialNumber = verifyResults.motorSerial,
                    eventData =
                        EventData.Production(
                            manufacturerId = verifyResults.model.manufacturer.id,
                            manufacturerName = verifyResults.model.manufacturer.name,
                            modelId = verifyResults.model.id,
                            modelName = verifyResults.model.name,
                            renlevikKitId = verifyResults.model.renlevikKitModel.id,
                            renlevikKitName = verifyResults.model.renlevikKitModel.name,
                            motorSw = verifyResults.motorSw?.swWithVersion,
                            motorCm = motorCm.cmWithVersion,
                            motorParameters =
                                verifyResults.motorWriteParams.map {
                                    // Each written motor parameter is logged with its id and its
                                    // value rendered as text.
                                    EventData.Parameter(it.id, it.paramValueToString())
                                },
                            batterySerialNumber =
                                verifyResults.discoveryResult.discoveryResult
                                    .find(Device.BIKE_BATTERY)
                                    ?.deviceSerial,
                            batterySw = verifyResults.batterySw?.swWithVersion,
                            batteryCm = verifyResults.batteryCm?.cmWithVersion,
                        )
                )
            is ProductionMode.Replacement ->
                AnalyticsLogger.getInstance().logReplacementEvent(
                    deviceSerialNumber = verifyResults.motorSerial,
                    eventData =
                        EventData.Replacement(
                            manufacturerId = verifyResults.model.manufacturer.id,
                            manufacturerName = verifyResults.model.manufacturer.name,
                            modelId = verifyResults.model.id,
                            modelName = verifyResults.model.name,
                            renlevikKitId = verifyResults.model.renlevikKitModel.id,
                            renlevikKitName = verifyResults.model.renlevikKitModel.name,
                            motorSw = verifyResults.motorSw?.swWithVersion,
                            motorCm = motorCm.cmWithVersion,
                            motorParameters =
                                verifyResults.motorWriteParams.map {
                                    EventData.Parameter(it.id, it.paramValueToString())
                                },
                            originalSerialNumber = mode.originalSerialNumber
                        )
                )
        }
    }
}

/**
 * The scope comes from rememberCoroutineScope, so leaving the composition cancels it and with it
 * any running production job.
 */
@Composable
fun rememberProduceVM(
    canCommunicationManager: CanCommunicationManager,
    mode: ProductionMode,
    model: ManufacturerModelModel,
    motorCm: CmModel,
    allMotorParams: List<UiParameter.FromCm<Any>>,
): ProduceViewModel {
    val coroutineScope = rememberCoroutineScope()
    return remember {
        ProduceViewModel(
            canCommunicationManager = canCommunicationManager,
            viewModelCoroutineScope = coroutineScope,
            mode = mode,
            model = model,
            motorCm = motorCm,
            allMotorParams = allMotorParams,
        )
    }
}
