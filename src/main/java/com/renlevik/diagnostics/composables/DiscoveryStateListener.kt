/*
 * Mirrors each reported discovery state into Compose state, then forwards it to the wrapped
 * callback.
 */
package com.renlevik.diagnostics.composables

import androidx.compose.runtime.MutableState
import com.renlevik.diagnostics.discovery.DiscoveryState

internal class DiscoveryStateListener(
    private val onDiscoveryStateChanged: (DiscoveryState) -> Unit,
    private val discoveryState: MutableState<DiscoveryState>,
) : (DiscoveryState) -> Unit {
    override fun invoke(state: DiscoveryState) {
        // Written first so code run by the callback already reads the new value.
        discoveryState.value = state
        onDiscoveryStateChanged(state)
    }
}
