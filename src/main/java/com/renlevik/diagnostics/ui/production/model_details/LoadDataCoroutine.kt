/*
 * Stores the mode on the view model first, then starts doLoad for it.
 */
package com.renlevik.diagnostics.ui.production.model_details

internal suspend fun ProductionModelDetailsViewModel.loadDataCoroutine(mode: ProductionModelDetails.Mode) {
    this.mode = mode
    doLoad(mode)
}
