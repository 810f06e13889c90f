/*
 * Builds a discovery screen: an app bar and divider sit above a row. The row's left side is a
 * fixed-width, secondary-colored panel that hosts DiscoveredDevicesContainer, and its right side
 * follows discovery progress. State changes reported by the container pass through a remembered
 * handler, which first notifies the caller and then updates local state. That local state
 * recomposes the right side: a spinner with localized titles while loading, the caller's content
 * when done, and nothing otherwise.
 */
package com.renlevik.diagnostics.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryHelper
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.discovery.DiscoveryState
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.ui.discovery.DiscoveredDevicesContainer

/**
 * Because content runs in RowScope after the 372 dp panel, it can use weight to claim the row's
 * remaining width, as Loading does.
 */
@Composable
fun DiscoveryLayout(
    title: String,
    hasBack: Boolean = true,
    canCommunicationManager: CanCommunicationManager,
    deepDiscoveryEnabled: Boolean,
    expectedDevices: List<Device> = DiscoveryHelper.ALL_MIDMOTOR_DEVICES,
    onDiscoveryStateChanged: (DiscoveryState) -> Unit,
    onDevicesDiscovered: (List<DiscoveryResult>) -> Unit = {},
    onDeviceSelected: (DiscoveryResult?) -> Unit,
    onBack: (() -> Unit)?,
    content: @Composable RowScope.() -> Unit
) {
    // Starting at LOADING means the right side shows the spinner until the container reports
    // another state. The value is remembered across recompositions but is reset if this composable
    // leaves composition.
    var discoveryState by remember { mutableStateOf(DiscoveryState.LOADING) }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            CustomAppBar(title, hasBack, onBack)
            Divider()
            Row(modifier = Modifier.fillMaxSize()) {
                Surface(
                    modifier = Modifier
                        .width(372.dp)
                        .fillMaxHeight(),
                    color = MaterialTheme.colors.secondary,
                ) {
                    // Forwards state changes to the caller and keeps the local copy used for the right panel
                    val stateHandler: (DiscoveryState) -> Unit = remember(onDiscoveryStateChanged) {
                        { newState ->
                            onDiscoveryStateChanged(newState)
                            // This write to the delegated state is what recomposes the when block
                            // below. The handler is rebuilt only when onDiscoveryStateChanged
                            // changes identity, so a caller passing a fresh lambda on every
                            // recomposition also hands the container a fresh handler each time.
                            discoveryState = newState
                        }
                    }
                    DiscoveredDevicesContainer(
                        canCommunicationManager,
                        deepDiscoveryEnabled,
                        expectedDevices, stateHandler,
                        onDevicesDiscovered, onDeviceSelected
                    )
                }

                // Any state other than DONE or LOADING leaves the area right of the panel empty.
                when (discoveryState) {
                    DiscoveryState.DONE -> content()
                    DiscoveryState.LOADING -> Loading()
                    else -> Unit
                }
            }
        }
    }
}

@Composable
private fun RowScope.Loading() {
    val strings = LocalUiStrings.current
    // weight(1f) gives this column all the width left after the 372 dp panel, and CenterVertically
    // centers it within the row's full height.
    Column(
        modifier = Modifier
            .weight(1f)
            .align(Alignment.CenterVertically)
    ) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
        // The 24 dp gap separates the spinner from the h1 title, while the smaller 8 dp gap keeps
        // the title and its h3 subtitle together.
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            strings.discovery.loadingRightPanelTitle,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h1
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            strings.discovery.loadingRightPanelSubtitle,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h3
        )
    }
}
