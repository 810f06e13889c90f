/*
 * Sets uiState to Saving, keeping the content, then runs doSave; unlike archiving, any mode is
 * accepted.
 */
package com.renlevik.diagnostics.ui.production.model_details

internal suspend fun ProductionModelDetailsViewModel.saveCoroutine(content: ProductionModelDetailsViewModel.State.Content, mode: ProductionModelDetails.Mode) {
    uiState = ProductionModelDetailsViewModel.State.Saving(content)
    doSave(mode, content)
}
