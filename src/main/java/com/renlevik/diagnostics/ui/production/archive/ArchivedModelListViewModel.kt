/*
 * Loads and unarchives the archived models of one manufacturer, publishing every result through a
 * single request handler whose state the UI observes. Both actions go through the same handler, so
 * an unarchive ends either by reloading the archived list into that same state flow or by placing
 * the update's error there.
 */
package com.renlevik.diagnostics.ui.production.archive

import com.renlevik.diagnostics.data.repository.ManufacturerModelRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.utils.viewmodel.EventRequestHandler
import com.renlevik.diagnostics.utils.viewmodel.RequestHandlerDelegate
import com.renlevik.diagnostics.utils.viewmodel.ResultEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class ArchivedModelListViewModel(
    private val viewModelScope: CoroutineScope,
    private val manufacturerModelRepository: ManufacturerModelRepository,
    private val manufacturerId: Long
) {

    private val loadModelsRequestHandler = EventRequestHandler<List<ManufacturerModelModel>>(viewModelScope)
    /**
     * A read-only view of the handler's state, shared by the load and unarchive results.
     */
    val modelsState: StateFlow<ResultEvent<List<ManufacturerModelModel>>?> by RequestHandlerDelegate(loadModelsRequestHandler)


    fun loadManufacturerModels() {
        loadModelsRequestHandler.doRequest {
            manufacturerModelRepository.getArchivedModels(manufacturerId)
        }
    }

    fun unarchiveModel(modelModel: ManufacturerModelModel) {
        loadModelsRequestHandler.doRequest {
            flow {
                // Loading is emitted first so observers can show progress while the update and the
                // reload run.
                emit(RepositoryResult.Loading())

                // Only the copy is marked unarchived; the model that was passed in is not changed.
                val item = modelModel.copy(
                    archived = false
                )

                val result = manufacturerModelRepository.updateModel(item)

                // Any result other than an error triggers a fresh archived-list load, and an error
                // is emitted as is without reloading.
                if (result !is RepositoryResult.Error) {
                    emitAll(
                        manufacturerModelRepository.getArchivedModels(manufacturerId)
                    )
                } else {
                    emit(result)
                }
            }
        }
    }
}
