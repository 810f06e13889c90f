/*
 * Holds Compose-observable state for a replacement flow: the selected device, the discovery
 * progress and a sealed UI state. Selecting a different device resets the UI state to
 * NoDeviceSelected or Loading. Callers then move it to RequestSerialNumber once a load success
 * arrives, and switch between that and SearchModel. rememberReplacementViewModel keeps one
 * instance per communication manager across recompositions.
 */
package com.renlevik.diagnostics.ui.replacement

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.discovery.DiscoveryState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class ReplacementViewModel(
    val canCommunicationManager: CanCommunicationManager,
    private val viewModelCoroutineScope: CoroutineScope
) {

    private var loadDeviceDataJob: Job? = null

    var discoveryState by mutableStateOf(DiscoveryState.LOADING)

    var selectedDevice by mutableStateOf<DiscoveryResult?>(null)
        private set

    var uiState by mutableStateOf<State>(State.NoDeviceSelected)
        private set

    /**
     * Setting the same device again is ignored, so a repeated selection does not throw a later
     * step back to Loading.
     */
    fun setDevice(device: DiscoveryResult?) {
        if (selectedDevice != device) {
            selectedDevice = device
            onDeviceChanged(device)
        }
    }

    /**
     * A null device means deselection. Any other device restarts the flow at Loading, which
     * discards any serial-number or model-search step in progress.
     */
    private fun onDeviceChanged(device: DiscoveryResult?) {
        if (device == null) {
            this.uiState = State.NoDeviceSelected
            return
        }

        this.uiState = State.Loading
    }

    fun onConnectedDeviceInfoAvailable(loadSuccess: ReplacementLoadViewModel.State.Success) {
        this.uiState = State.RequestSerialNumber(loadSuccess)
    }

    fun backFromModelSearchToSerialRequest(loadSuccess: ReplacementLoadViewModel.State.Success) {
        onConnectedDeviceInfoAvailable(loadSuccess)
    }

    fun toModelSearchFragment(loadSuccess: ReplacementLoadViewModel.State.Success) {
        this.uiState = State.SearchModel(loadSuccess)
    }

    sealed class State {
        object NoDeviceSelected : State()
        object Loading : State()
        class RequestSerialNumber(val loadSuccess: ReplacementLoadViewModel.State.Success): State()
        class SearchModel(val loadSuccess: ReplacementLoadViewModel.State.Success) : State()
    }
}

@Composable
fun rememberReplacementViewModel(
    canCommunicationManager: CanCommunicationManager
): ReplacementViewModel {
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the manager, so passing a different manager creates a new view model and loses the
    // current state.
    return remember(canCommunicationManager) { ReplacementViewModel(canCommunicationManager, coroutineScope) }
}
