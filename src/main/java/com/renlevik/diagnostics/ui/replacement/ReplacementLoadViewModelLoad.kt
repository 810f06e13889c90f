/*
 * Resets the view model's state to Loading, then calls doLoad.
 */
package com.renlevik.diagnostics.ui.replacement

internal suspend fun ReplacementLoadViewModel.loadState() {
    // Set before doLoad, so Loading is the state while it suspends.
    uiState = ReplacementLoadViewModel.State.Loading
    doLoad()
}
