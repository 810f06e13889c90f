/*
 * Loads the enabled models of a single manufacturer and exposes the outcome as observable state.
 * loadManufacturerModels hands the repository query to one request handler running on the supplied
 * scope, and modelsState reads from that same handler, so callers start loading with the method
 * and collect the result from modelsState.
 */
package com.renlevik.diagnostics.ui.production

import com.renlevik.diagnostics.data.repository.ManufacturerModelRepository
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.utils.viewmodel.EventRequestHandler
import com.renlevik.diagnostics.utils.viewmodel.RequestHandlerDelegate
import com.renlevik.diagnostics.utils.viewmodel.ResultEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class ProductionModelListViewModel(
    private val viewModelScope: CoroutineScope,
    private val manufacturerModelRepository: ManufacturerModelRepository,
    private val manufacturerId: Long
) {

    private val loadModelsRequestHandler = EventRequestHandler<List<ManufacturerModelModel>>(viewModelScope)

    /**
     * The type allows null, so collectors must handle a state that holds no result event.
     */
    val modelsState: StateFlow<ResultEvent<List<ManufacturerModelModel>>?> by RequestHandlerDelegate(loadModelsRequestHandler)


    fun loadManufacturerModels() {
        loadModelsRequestHandler.doRequest {
            manufacturerModelRepository.getEnabledModels(manufacturerId)
        }
    }

}
