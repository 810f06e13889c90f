/*
 * Sets uiState to Saving with the current content, then hands off to doArchiveUnarchive.
 */
package com.renlevik.diagnostics.ui.production.model_details

internal suspend fun ProductionModelDetailsViewModel.archiveUnarchiveCoroutine(content: ProductionModelDetailsViewModel.State.Content, mode: ProductionModelDetails.Mode) {
    uiState = ProductionModelDetailsViewModel.State.Saving(content)
    // Mode must be Edit, or the cast throws ClassCastException.
    doArchiveUnarchive(mode as ProductionModelDetails.Mode.Edit, content)
}
