/*
 * Shows the firmware step: a device list from DiscoveryLayout and, once a device is picked, a
 * panel with what FirmwareViewModel found for it. Picking a device calls viewModel.load. That sets
 * selectedDevice and moves uiState from Loading to a Success or Failure, and these composables
 * recompose from those two values alone. Each update button passes the selected DiscoveryResult
 * and the Success state to onUpdateSelected, so the caller decides what happens next. InfoRow,
 * NewFw and UpdateButton are small layout helpers shared by the bricked and non-bricked branches.
 */
package com.renlevik.diagnostics.ui.firmware

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.composables.DiscoveryLayout
import com.renlevik.diagnostics.data.repository.model.SwModel
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.ui.Main
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostics.ui.firmware.FirmwareViewModel.State

@Composable
fun FirmwareUi(firmware: Firmware) {
    // The view model is remembered per manager and is built from the same
    // Main.canCommunicationManager that DiscoveryLayout gets below. Discovery and the reads in
    // doLoad therefore share one manager, and the loaded state survives recomposition.
    val viewModel = rememberFirmwareViewModel(Main.canCommunicationManager)
    val strings = LocalUiStrings.current
    // The discovery state callback does nothing here; device selection alone drives loading. load
    // also accepts null, which resets the panel to Idle.
    DiscoveryLayout(
        title = strings.update.title,
        canCommunicationManager = Main.canCommunicationManager,
        deepDiscoveryEnabled = true,
        onDiscoveryStateChanged = {},
        onDeviceSelected = viewModel::load,
        onBack = firmware.onBack,
    ) {
        // The trailing lambda runs in a RowScope, which lets Content claim the remaining row width
        // with weight(1f).
        Content(viewModel, firmware.onUpdateSelected)
    }
}

@Composable
private fun RowScope.Content(
    viewModel: FirmwareViewModel,
    onUpdateSelected: (DiscoveryResult, State.Success) -> Unit,
) {
    val strings = LocalUiStrings.current
    // The panel is not drawn at all until load has set a device, so the early return leaves only
    // what DiscoveryLayout places.
    val selectedDevice = viewModel.selectedDevice ?: return
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxHeight()
            .background(ThemeColors.backgroundGray)
    ) {
        Column(modifier = Modifier.align(Alignment.Center).wrapContentSize()) {
            Text(
                text = selectedDevice.device.description(strings),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = MaterialTheme.typography.h1
            )
            Spacer(Modifier.height(32.dp))
            // The when covers every State subtype without an else branch, so a new state needs a
            // branch here.
            when (val state = viewModel.uiState) {
                State.Idle -> Unit
                State.Loading -> {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
                    Spacer(Modifier.height(24.dp))
                    Text(
                        text = strings.generic.loadingInProgress,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        style = MaterialTheme.typography.h3
                    )
                }
                is State.Failure -> {
                    Text(
                        text = strings.update.currentFwInfoUnavailableLabel,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        style = MaterialTheme.typography.h2
                    )
                    Spacer(Modifier.height(8.dp))
                    // Each Failure reason maps to its own explanation under one shared heading; a
                    // new Reason must add a string here.
                    Text(
                        text = when (state.reason) {
                            State.Failure.Reason.Communication -> strings.update.currentFwInfoUnavailableReason.communicationError
                            State.Failure.Reason.Download -> strings.update.currentFwInfoUnavailableReason.downloadError
                            State.Failure.Reason.NotProduced -> strings.update.currentFwInfoUnavailableReason.notProducedError
                        },
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        style = MaterialTheme.typography.h3
                    )
                }
                is State.BrickedSuccess -> {
                    // A bricked result has no CM or model, so only the installed SW and the
                    // available SW are listed, and the firmware action is shown unconditionally.
                    Text(
                        text = strings.update.firmwareIsBrickedLabel,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        style = MaterialTheme.typography.h2
                    )
                    Spacer(Modifier.height(16.dp))
                    InfoRow(strings.update.currentFwVersionLabel, state.installedSw.codeWithRevisionString)
                    NewFw(state.availableSw)
                    UpdateButton(strings.update.fwUpdateAction) { onUpdateSelected(selectedDevice, state) }
                }
                is State.NonBrickedSuccess -> {
                    // The model row appears only for a motor, because doLoad looks up a
                    // manufacturer model only for BIKE_MOTOR and leaves null for a battery.
                    state.manufacturerModel?.let { InfoRow(strings.update.deviceModel, it.name) }
                    InfoRow(strings.update.currentFwVersionLabel, state.installedSw.codeWithRevisionString)
                    InfoRow(strings.update.currentCmVersionLabel, state.installedCm.codeWithRevisionString)
                    // The new SW block and the new CM block each appear only when doLoad judged
                    // the available version newer than the installed one.
                    if (state.swUpdateNeeded) NewFw(state.availableSw)
                    if (state.cmUpdateNeeded) {
                        Spacer(Modifier.height(24.dp))
                        Text(strings.update.newCmTitle, style = MaterialTheme.typography.h2)
                        InfoRow(strings.update.newCmVersionLabel, state.availableCm.cmWithVersion)
                    }
                    // When neither update is needed, a per-device message replaces both blocks;
                    // this when lists exactly BIKE_MOTOR and BIKE_BATTERY.
                    if (!state.swUpdateNeeded && !state.cmUpdateNeeded) {
                        Spacer(Modifier.height(24.dp))
                        Text(strings.update.noUpdateNeededTitle, style = MaterialTheme.typography.h2)
                        Text(
                            text = when (selectedDevice.device) {
                                Device.BIKE_MOTOR -> strings.update.noUpdateNeededLabelMotor
                                Device.BIKE_BATTERY -> strings.update.noUpdateNeededLabelBattery
                            },
                            style = MaterialTheme.typography.h3
                        )
                    }
                    // A motor's parameters can be written again even when nothing is newer.
                    if (state.swUpdateNeeded) {
                        // SW takes precedence: if SW is newer, the firmware action shows even when
                        // CM is newer too, and the callback receives the state with both flags.
                        UpdateButton(strings.update.fwUpdateAction) { onUpdateSelected(selectedDevice, state) }
                    } else if (state.cmUpdateNeeded || state.manufacturerModel != null) {
                        // Example: with both flags false, a motor (model non-null) still gets the
                        // parameters action, while a battery (model null) gets no button at all.
                        UpdateButton(strings.update.parametersUpdateAction) { onUpdateSelected(selectedDevice, state) }
                    }
                }
            }
        }
    }
}

@Composable
private fun NewFw(availableSw: SwModel) {
    val strings = LocalUiStrings.current
    Spacer(Modifier.height(24.dp))
    Text(strings.update.newFwTitle, style = MaterialTheme.typography.h2)
    InfoRow(strings.update.newFwVersionLabel, availableSw.swWithVersion)
}

@Composable
private fun InfoRow(label: String, value: String) {
    Row(modifier = Modifier.wrapContentSize()) {
        Text(label, modifier = Modifier.width(260.dp), style = MaterialTheme.typography.h3)
        Spacer(Modifier.width(16.dp))
        Text(value, style = MaterialTheme.typography.body1)
    }
}

@Composable
private fun ColumnScope.UpdateButton(text: String, onClick: () -> Unit) {
    Spacer(Modifier.height(48.dp))
    Button(
        onClick = onClick,
        modifier = Modifier.align(Alignment.CenterHorizontally).sizeIn(minWidth = 265.dp, minHeight = 57.dp)
    ) {
        Text(text)
    }
}
