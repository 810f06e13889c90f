/*
 * Shows the bike motor replacement flow: a discovery layout that looks only for a bike motor, with
 * a panel for the selected device that changes with the view model's state. Discovery callbacks
 * write the discovery state and the chosen device into the view model. The panel reads `uiState`
 * and shows a loading, serial-number or model-search step. The serial and search steps both end by
 * passing a model to `onStartProduction`. Only the serial step passes a serial-number override;
 * the search step passes null.
 */
package com.renlevik.diagnostics.ui.replacement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.composables.DiscoveryLayout
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.i18n.localUiStrings
import com.renlevik.diagnostics.ui.ThemeColors

/**
 * Replacement screen for a device.
 *
 * The flow consists on a series of callbacks triggered by the user.
 *
 * See [ReplacementViewModel] for more details.
 *
 * @param canCommunicationManager the CAN Communication Manager
 * @param onBack callback triggered when the user requests to go back
 * @param onStartProduction callback triggered when a model has been selected
 *
 * @see [ReplacementViewModel]
 */
@Composable
fun ReplacementScreen(
    canCommunicationManager: CanCommunicationManager,
    onBack: () -> Unit,
    onStartProduction: (model: ManufacturerModelModel, serialNumberOverride: String?) -> Unit,
) {
    // The view model is the one state holder here: discovery callbacks write into it, and
    // `Content` reads `selectedDevice` and `uiState` from it.
    val viewModel = rememberReplacementViewModel(canCommunicationManager)
    val strings = localUiStrings.current
    // Deep discovery is off and only `Device.BIKE_MOTOR` is expected. The trailing lambda runs in
    // `RowScope`, which is why `Content` and `DeviceContent` are `RowScope` extensions that can
    // use `weight`.
    DiscoveryLayout(
        title = strings.replacement.title,
        canCommunicationManager = viewModel.canCommunicationManager,
        deepDiscoveryEnabled = false,
        expectedDevices = listOf(Device.BIKE_MOTOR),
        onDiscoveryStateChanged = { viewModel.discoveryState = it },
        onDeviceSelected = { viewModel.setDevice(it) },
        onBack = onBack
    ) {
        Content(
            viewModel = viewModel,
            onStartProduction = onStartProduction
        )
    }
}

/**
 * Draws nothing while `selectedDevice` is null. Once `setDevice` has stored a result, the device
 * panel appears.
 */
@Composable
private fun RowScope.Content(
    viewModel: ReplacementViewModel,
    onStartProduction: (model: ManufacturerModelModel, serialNumberOverride: String?) -> Unit,
) {
    val device = viewModel.selectedDevice
    if (device != null) {
        DeviceContent(viewModel, device, onStartProduction)
    }
}

/**
 * The outer column takes the row's remaining width with weight 1. The gray box takes the column's
 * remaining height, and its content is centred within it.
 */
@Composable
private fun RowScope.DeviceContent(
    viewModel: ReplacementViewModel,
    device: DiscoveryResult,
    onStartProduction: (model: ManufacturerModelModel, serialNumberOverride: String?) -> Unit
) {
    Column(
        modifier = Modifier.weight(1f)
            .fillMaxHeight()
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(ThemeColors.backgroundGray)
        ) {
            Column(
                modifier = Modifier.align(Alignment.Center).wrapContentSize()
            ) {
                Spacer(modifier = Modifier.height(32.dp))
                // The device heading sits above the step area, so it stays visible through every
                // step of the flow.
                DeviceInfo(
                    device = device
                )
                Spacer(modifier = Modifier.height(8.dp))
                Box(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // `NoDeviceSelected`, and any state not listed here, leave the step area
                    // empty.
                    when (val uiState = viewModel.uiState) {
                        is ReplacementViewModel.State.NoDeviceSelected -> {}
                        is ReplacementViewModel.State.Loading -> {
                            // The loader uses the same CAN manager as discovery. Its result goes
                            // to `onConnectedDeviceInfoAvailable`, and the panel changes only when
                            // the view model then changes `uiState`.
                            ReplacementLoadFragment(
                                canCommunicationManager = viewModel.canCommunicationManager,
                                onSuccess = { viewModel.onConnectedDeviceInfoAvailable(it) }
                            )
                        }
                        is ReplacementViewModel.State.RequestSerialNumber -> {
                            // The typed serial text in `it.content.input` becomes the
                            // serial-number override, passed along with the chosen manufacturer
                            // model.
                            ReplacementSerialFragment(
                                loadSuccess = uiState.loadSuccess,
                                onToModelSearchFragment = { viewModel.toModelSearchFragment(it) },
                                onStartProduction = { onStartProduction(it.manufacturerModel, it.content.input) }
                            )
                        }

                        is ReplacementViewModel.State.SearchModel -> {
                            // The first callback argument is ignored, and the override is null, so
                            // production starts with only the searched model. Going back hands the
                            // fragment's value to the view model so it can return to the serial
                            // request.
                            ReplacementSearchFragment(
                                loadSuccess = uiState.loadSuccess,
                                onBackToSerialSearch = { viewModel.backFromModelSearchToSerialRequest(it) },
                                onStartProduction = { _, model -> onStartProduction(model, null) }
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}

/**
 * Shows the localized description of the discovered device type as a centred h1 heading.
 */
@Composable
private fun ColumnScope.DeviceInfo(device: DiscoveryResult) {
    val strings = localUiStrings.current

    Text(
        text = device.device.description(strings),
        modifier = Modifier.align(Alignment.CenterHorizontally),
        style = MaterialTheme.typography.h1
    )
}
