/*
 * Loads the kits of one manufacturer and exposes the outcome as a state flow. loadKits runs the
 * repository call through an EventRequestHandler in the supplied scope. kitListState reads that
 * same handler through RequestHandlerDelegate.
 */
package com.renlevik.diagnostics.ui.production.renlevik_kit

import com.renlevik.diagnostics.data.repository.RenlevikKitRepository
import com.renlevik.diagnostics.data.repository.model.RenlevikKitModel
import com.renlevik.diagnostics.utils.viewmodel.EventRequestHandler
import com.renlevik.diagnostics.utils.viewmodel.RequestHandlerDelegate
import com.renlevik.diagnostics.utils.viewmodel.ResultEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * View model for the production Renlevik kit list
 */
class ProductionKitListViewModel(
    private val viewModelScope: CoroutineScope,
    private val renlevikKitRepository: RenlevikKitRepository,
    private val manufacturerId: Long
) {

    private val loadKitsRequestHandler = EventRequestHandler<List<RenlevikKitModel>>(viewModelScope)

    val kitListState: StateFlow<ResultEvent<List<RenlevikKitModel>>?> by RequestHandlerDelegate(loadKitsRequestHandler)

    /**
     * Nothing is fetched at construction, so the repository query runs only when this is called.
     */
    fun loadKits() {
        loadKitsRequestHandler.doRequest {
            renlevikKitRepository.getKits(manufacturerId)
        }
    }
}
