/*
 * Drives one firmware update run and shows its progress: the remembered view model starts the
 * update and exposes a uiState that moves through Init, Writing, Success or Failure. Three effects
 * react to that state. One starts the write, one sends analytics once a terminal state is reached,
 * and one forwards the outcome to the FirmwareRunning success or failure callback. While the state
 * is Writing, the body shows a spinner, a label for the current step and a step-specific progress
 * view. In every other state the body area stays empty.
 */
package com.renlevik.diagnostics.ui.firmware.running

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.analytics.AnalyticsLogger
import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.analytics.model.asAnalyticsDeviceType
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.composables.CustomAppBar
import com.renlevik.diagnostics.composables.update.CmUpdateState
import com.renlevik.diagnostics.composables.update.SwUpdateState
import com.renlevik.diagnostics.firmware.WriteHelper
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.ui.FirmwareUpdateSpecs
import com.renlevik.diagnostics.ui.ThemeColors

@Composable
fun FirmwareRunningScreen(
    canCommunicationManager: CanCommunicationManager,
    firmwareRunning: FirmwareRunning
) {
    // The view model is built from the communication manager and the navigation args, so its
    // uiState and firmwareUpdateSpecs come from there.
    val firmwareViewModel: FirmwareRunningViewModel = rememberFirmwareRunningViewModel(canCommunicationManager, firmwareRunning)
    val strings = LocalUiStrings.current

    // Keyed on the selected device, startUpdate runs on first composition and runs again only if
    // selectedDevice changes, not on recomposition.
    LaunchedEffect(firmwareViewModel.firmwareUpdateSpecs.selectedDevice) {
        firmwareViewModel.startUpdate()
    }
    // Re-keyed on every uiState change, but the loggers ignore Init and Writing, so events are
    // only sent once Success or Failure is reached for the current device.
    LaunchedEffect(firmwareViewModel.firmwareUpdateSpecs.selectedDevice, firmwareViewModel.uiState) {
        logResultOnAnalytics(firmwareViewModel.firmwareUpdateSpecs, firmwareViewModel.uiState)
    }

    // In base allo stato della view model, richiama gli opportuni callback.
    // Keyed on the state, so each callback runs once when its state is reached, not on every
    // recomposition.
    LaunchedEffect(firmwareViewModel.uiState) {
        when (val state = firmwareViewModel.uiState) {
            is FirmwareRunningViewModel.State.Failure -> {
                // The failure callback receives the firmware specs from the original args, not the
                // view model's specs, together with the failure reason.
                firmwareRunning.onUpdateFailure(firmwareRunning.args.firmwareSpecs, state.reason)
            }
            FirmwareRunningViewModel.State.Success -> {
                firmwareRunning.onUpdateSuccess()
            }
            FirmwareRunningViewModel.State.Init, is FirmwareRunningViewModel.State.Writing -> { }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CustomAppBar(strings.update.running.title, false)
        // weight(1f) gives the surface all the height left below the app bar.
        Surface(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            color = ThemeColors.backgroundGray
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                Content(firmwareViewModel)
            }
        }
    }
}

/**
 * The firmware event is sent before the parameter (CM) event, so a successful run can produce up
 * to two analytics events.
 */
private fun logResultOnAnalytics(firmwareUpdateSpecs: FirmwareUpdateSpecs, uiState: FirmwareRunningViewModel.State) {
    logFwResultOnAnalytics(firmwareUpdateSpecs, uiState)
    logCmResultOnAnalytics(firmwareUpdateSpecs, uiState)
}

private fun logFwResultOnAnalytics(firmwareUpdateSpecs: FirmwareUpdateSpecs, uiState: FirmwareRunningViewModel.State) {
    // Only terminal states map to a result. Init and Writing yield null and nothing is logged.
    val fwResult: EventData.Fw.Result? = when (uiState) {
        FirmwareRunningViewModel.State.Success -> EventData.Fw.Result.SUCCESS
        is FirmwareRunningViewModel.State.Failure -> EventData.Fw.Result.FAILURE
        FirmwareRunningViewModel.State.Init, is FirmwareRunningViewModel.State.Writing -> null
    }
    if (fwResult != null) {
        // Without a latestSw, no firmware event is sent even on Success or Failure, because the
        // new-firmware field cannot be filled.
        firmwareUpdateSpecs.latestSw?.let { sw ->
            AnalyticsLogger.instance.logFwEvent(
                deviceSerialNumber = firmwareUpdateSpecs.selectedDevice.deviceSerial,
                eventData = EventData.Fw(
                    runningFw = firmwareUpdateSpecs.installedSw.codeWithRevisionString,
                    newFw = sw.swWithVersion,
                    deviceType = firmwareUpdateSpecs.selectedDevice.device.asAnalyticsDeviceType(),
                    result = fwResult
                )
            )
        }
    }
}

private fun logCmResultOnAnalytics(firmwareUpdateSpecs: FirmwareUpdateSpecs, uiState: FirmwareRunningViewModel.State) {
    // Parameter events are logged on Success only. A failed run logs at most the firmware event.
    if (uiState !is FirmwareRunningViewModel.State.Success) {
        return
    }
    // For example, SwOnly yields no event, and WithParams with a null latestCm also yields none.
    // MotorWithParams always yields an event, because its latestCm is read without a null check
    // and it carries the motor parameter list.
    val cmUpdateEventData: EventData.Cm? = when (firmwareUpdateSpecs) {
        is FirmwareUpdateSpecs.SwOnly -> null
        is FirmwareUpdateSpecs.WithParams -> {
            // installedCm may be null, so currentCm is optional in the event while writtenCm is
            // always set.
            firmwareUpdateSpecs.latestCm?.let { cmVersion ->
                EventData.Cm(
                    currentCm = firmwareUpdateSpecs.installedCm?.codeWithRevisionString,
                    writtenCm = cmVersion.cmWithVersion,
                    deviceType = firmwareUpdateSpecs.selectedDevice.device.asAnalyticsDeviceType(),
                    parameters = null
                )
            }
        }
        is FirmwareUpdateSpecs.MotorWithParams -> EventData.Cm(
            currentCm = firmwareUpdateSpecs.installedCm?.codeWithRevisionString,
            writtenCm = firmwareUpdateSpecs.latestCm.cmWithVersion,
            deviceType = firmwareUpdateSpecs.selectedDevice.device.asAnalyticsDeviceType(),
            parameters = firmwareUpdateSpecs.allMotorParams.map { writeParameter ->
                EventData.Parameter(index = writeParameter.id, value = writeParameter.paramValueToString())
            }
        )
    }
    // A null event means there is nothing to report for this spec type, so the logger is not
    // called.
    cmUpdateEventData?.let {
        AnalyticsLogger.instance.logCmEvent(
            deviceSerialNumber = firmwareUpdateSpecs.selectedDevice.deviceSerial,
            eventData = it
        )
    }
}

@Composable
private fun BoxScope.Content(firmwareViewModel: FirmwareRunningViewModel) {
    // Only Writing draws anything here. Failure and Success are handled by the callback effect, so
    // the box stays empty for them and for Init.
    when (val state = firmwareViewModel.uiState) {
        is FirmwareRunningViewModel.State.Writing -> Writing(state)
        FirmwareRunningViewModel.State.Init,
        is FirmwareRunningViewModel.State.Failure,
        FirmwareRunningViewModel.State.Success -> {}
    }
}

@Composable
private fun BoxScope.Writing(writingState: FirmwareRunningViewModel.State.Writing) {
    val strings = LocalUiStrings.current
    // wrapContentSize with Center alignment keeps the spinner and labels grouped in the middle of
    // the box, whatever the step.
    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
        )
        Spacer(modifier = Modifier.height(24.dp))
        // The Init step has no label of its own, so the text is empty while the spinner still
        // turns.
        Text(
            text = when (writingState.step) {
                is WriteHelper.Writing.Init -> ""
                is WriteHelper.Writing.SwUpdate -> strings.update.running.fwUpdateRunningLabel
                is WriteHelper.Writing.CmUpdate -> strings.update.running.paramsUpdateRunningLabel
            },
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h1
        )
        // The step object is passed on unchanged, so SwUpdateState and CmUpdateState render
        // whatever progress the current write step carries.
        when (val step = writingState.step) {
            is WriteHelper.Writing.Init -> { }
            is WriteHelper.Writing.SwUpdate -> SwUpdateState(step)
            is WriteHelper.Writing.CmUpdate -> CmUpdateState(step)
        }
    }
}
