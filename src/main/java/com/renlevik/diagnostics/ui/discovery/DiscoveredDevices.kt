/*
 * Shows CAN device discovery as a Compose panel. DiscoveredDevicesContainer keeps one
 * DiscoveryViewModel per manager and expected-device list, collects its device list and state
 * flows, stores the chosen device on the view model, and reports selection, state changes and
 * finished results to the caller. DiscoveredDevices holds no state: it starts a normal discovery
 * when it first enters composition, then shows either a loading panel with a cancel button or the
 * result list with refresh and, when enabled, deep-search buttons. Clicking a device card goes
 * back up through onDeviceSelected, and the container records that choice before passing it on.
 */
package com.renlevik.diagnostics.ui.discovery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.discovery.DiscoveryState
import com.renlevik.diagnostics.discovery.DiscoveryType
import com.renlevik.diagnostics.discovery.DiscoveryViewModel
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.ui.TextStyles
import com.renlevik.diagnostics.ui.ThemeColors

/**
 * Builds one result per Device value through fromCr and preselects BIKE_MOTOR. The callbacks are
 * empty, so the discovery that DiscoveredDevices starts on entry does nothing here.
 */
@Composable
fun DiscoveredDevicesPreview() {
    DiscoveredDevices(
        state = DiscoveryState.DONE,
        devices = Device.values().toList().map(DiscoveryResult::fromCr),
        selectedDevice = DiscoveryResult.fromCr(Device.BIKE_MOTOR),
        deepDiscoveryEnabled = true,
        runDiscovery = {},
        cancelDiscovery = {},
        onDeviceSelected = {},
    )
}

@Composable
private fun rememberDiscoveryViewModel(
    canCommunicationManager: CanCommunicationManager,
    expectedDevices: List<Device>
): DiscoveryViewModel {
    // The scope is cancelled when this call leaves composition, so any work the view model
    // launches in it stops at that point too.
    val coroutineScope = rememberCoroutineScope()

    // A new view model, with no results and no selection, is built only when the manager or the
    // expected list changes by equality. The scope is not a key because rememberCoroutineScope
    // returns the same scope across recompositions.
    return remember(canCommunicationManager, expectedDevices) {
        DiscoveryViewModel(canCommunicationManager, coroutineScope, expectedDevices)
    }
}

@Composable
fun DiscoveredDevicesContainer(
    canCommunicationManager: CanCommunicationManager,
    deepDiscoveryEnabled: Boolean,
    expectedDevices: List<Device>,
    onDiscoveryStateChanged: (DiscoveryState) -> Unit,
    onDevicesDiscovered: (List<DiscoveryResult>) -> Unit,
    onDeviceSelected: (DiscoveryResult?) -> Unit,
) {
    // The view model's flows are the single source of the list and state shown below. Its
    // selectedDevice field holds the current choice.
    val discoveryViewModel = rememberDiscoveryViewModel(canCommunicationManager, expectedDevices)

    val discoveredDevices by discoveryViewModel.discoveredDevicesFlow.collectAsState()
    val state by discoveryViewModel.discoveryStateFlow.collectAsState()

    // Auto-select the first device, and clear a selection that is no longer among the results
    LaunchedEffect(discoveredDevices, state) {
        // Restarts on every change of the list or the state. If nothing is selected and the list
        // [A, B] arrives while still LOADING, A is picked at once. An empty list selects nothing.
        if (discoveryViewModel.selectedDevice == null) {
            discoveredDevices.firstOrNull()?.let { firstDevice ->
                discoveryViewModel.selectedDevice = firstDevice
                onDeviceSelected(firstDevice)
            }
        } else if (state == DiscoveryState.DONE && !discoveredDevices.contains(discoveryViewModel.selectedDevice)) {
            // Clearing happens only once the state is DONE, so a partial list during loading never
            // drops a chosen device that has not been found again yet.
            discoveryViewModel.selectedDevice = null
            onDeviceSelected(null)
        }

        if (state == DiscoveryState.DONE) {
            // Runs on each restart while DONE, so the caller can receive the finished list more
            // than once, for example when only the list changes.
            onDevicesDiscovered(discoveredDevices)
        }
    }

    LaunchedEffect(state) {
        // Runs once for the initial state and then once for each distinct new state value.
        onDiscoveryStateChanged(state)
    }

    DiscoveredDevices(
        state = state,
        devices = discoveredDevices,
        selectedDevice = discoveryViewModel.selectedDevice,
        deepDiscoveryEnabled = deepDiscoveryEnabled,
        runDiscovery = discoveryViewModel::runDiscovery,
        cancelDiscovery = discoveryViewModel::cancelDiscovery,
        onDeviceSelected = {
            discoveryViewModel.selectedDevice = it
            onDeviceSelected(it)
        },
    )
}

@Composable
fun DiscoveredDevices(
    state: DiscoveryState,
    devices: List<DiscoveryResult>,
    selectedDevice: DiscoveryResult?,
    deepDiscoveryEnabled: Boolean,
    runDiscovery: (DiscoveryType) -> Unit,
    cancelDiscovery: () -> Unit,
    onDeviceSelected: (DiscoveryResult) -> Unit,
) {
    // The constant key makes this run once each time the composable enters composition, not on
    // every recomposition. Through the container, it starts the view model's normal discovery.
    LaunchedEffect(true) {
        runDiscovery(DiscoveryType.NORMAL)
    }

    Box(
        modifier = Modifier
            .padding(32.dp)
            .fillMaxWidth()
    ) {
        when (state) {
            DiscoveryState.LOADING ->
                LoadingLeftPanel(cancelDiscovery)

            DiscoveryState.DONE ->
                DoneLeftPanel(
                    devices,
                    selectedDevice,
                    deepDiscoveryEnabled,
                    runDiscovery,
                    onDeviceSelected
                )

            else -> {}
        }
    }
}

@Composable
private fun BoxScope.LoadingLeftPanel(cancelDiscovery: () -> Unit) {
    val strings = LocalUiStrings.current
    // The BoxScope receiver is what allows centring this column inside the parent box.
    Column(modifier = Modifier.align(Alignment.Center)) {
        Text(
            text = strings.discovery.loadingLeftPanelMessage,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = TextStyles.h3OnSecondary,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(44.dp))
        Button(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            colors = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.tertiary),
            onClick = cancelDiscovery,
        ) {
            Text(strings.discovery.loadingLeftPanelCancelAction)
        }
    }
}

@Composable
private fun BoxScope.DoneLeftPanel(
    devices: List<DiscoveryResult>,
    selectedDevice: DiscoveryResult?,
    deepDiscoveryEnabled: Boolean,
    runDiscovery: (type: DiscoveryType) -> Unit,
    onDeviceSelected: (DiscoveryResult) -> Unit,
) {
    val strings = LocalUiStrings.current

    Column(modifier = Modifier.fillMaxSize()) {
        Text(
            text = strings.discovery.doneLeftPanelTitle,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = TextStyles.h3OnSecondary,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Refresh always reruns a normal discovery, whichever kind produced the current list.
        Button(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            colors = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.tertiary),
            onClick = { runDiscovery(DiscoveryType.NORMAL) },
        ) {
            Text(strings.discovery.doneLeftPanelRefreshAction)
        }
        Spacer(modifier = Modifier.height(24.dp))
        // The message appears above the list, which is still laid out but has no items.
        if (devices.isEmpty()) {
            Text(
                text = strings.discovery.doneLeftPanelEmptyMessage,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = TextStyles.h3OnSecondary,
                textAlign = TextAlign.Center
            )
        }
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            devices.forEach { device ->
                val isSelected = device == selectedDevice
                item {
                    DoneLeftPanelDeviceItem(
                        isSelected,
                        onDeviceSelected,
                        device,
                        strings
                    )
                }
            }
        }

        // The deep-search heading and button are added only when the caller enables them. This
        // button starts a DEEP discovery instead of a NORMAL one.
        if (deepDiscoveryEnabled) {
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = strings.discovery.doneLeftPanelDeepSearchTitle,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = TextStyles.h3OnSecondary,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(16.dp))
            Button(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                colors = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.tertiary),
                onClick = { runDiscovery(DiscoveryType.DEEP) },
            ) {
                Text(strings.discovery.doneLeftPanelDeepSearchAction)
            }
        }
    }
}

/**
 * One found device on the dark left panel: its kind and serial, or the bricked label when it was
 * found only in its bootloader. The selected one is drawn in the primary colour.
 */
@Composable
private fun LazyItemScope.DoneLeftPanelDeviceItem(
    isSelected: Boolean,
    onDeviceSelected: (DiscoveryResult) -> Unit,
    device: DiscoveryResult,
    strings: Strings,
) {
    Card(
        modifier = Modifier.fillParentMaxWidth().clickable { onDeviceSelected(device) },
        backgroundColor = if (isSelected) ThemeColors.primary else ThemeColors.tertiary,
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = device.device.description(strings), style = TextStyles.h3OnSecondary)
            // Wd results show the bricked label in place of a serial, and Cr results show their
            // serial.
            val detail = when (device.source) {
                is DiscoveryResult.Source.Wd -> strings.update.firmwareIsBrickedLabel
                DiscoveryResult.Source.Cr -> device.deviceSerial
            }
            // The detail is nullable, so when a Cr result has no serial the second line is left
            // out and only the description shows.
            detail?.let { Text(text = it, style = TextStyles.h3OnSecondary) }
        }
    }
}
