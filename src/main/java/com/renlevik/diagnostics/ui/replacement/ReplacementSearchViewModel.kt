/*
 * Drives a replacement-model search screen. load fetches the models for the unit's product from
 * the repository and publishes Loading, then Content or ErrorNetwork, through the observable
 * uiState. Content keeps the full model list and derives the manufacturer choices and the
 * filtered, sorted results from the selected manufacturer and the query. Both change handlers act
 * only while Content is showing, and they replace it with an updated copy.
 */
package com.renlevik.diagnostics.ui.replacement

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.renlevik.diagnostics.data.repository.ManufacturerModelRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.ManufacturerModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReplacementSearchViewModel(
    private val viewModelCoroutineScope: CoroutineScope,
    val loadSuccess: ReplacementLoadViewModel.State.Success,
) {
    private val manufacturerModelRepository = ManufacturerModelRepository()

    sealed class State {
        object Loading: State()

        data class Content(
            val selectedManufacturer: ManufacturerModel? = null,
            val searchQuery: String = "",
            private val allModelsList: List<ManufacturerModelModel>,
        ): State() {
            /**
             * Computed once per Content instance, so each copy made with a new filter recomputes
             * it. A null manufacturer or an empty query lets every model through, and the query
             * match ignores case.
             */
            val filteredModelList = allModelsList
                .filter { manufacturerModel -> selectedManufacturer == null || selectedManufacturer.id == manufacturerModel.manufacturer.id }
                .filter { searchQuery.isEmpty() || it.nameWithManufacturerName().contains(searchQuery, true) }
                .sortedBy { it.nameWithManufacturerName() }
            /**
             * Duplicate manufacturers collapse by id, keeping the first one seen.
             */
            val manufacturerList = allModelsList
                .map { it.manufacturer }
                .distinctBy { it.id }
                .sortedBy { it.name }
        }

        class ErrorNetwork(
            val repositoryError: RepositoryResult.Error,
        ): State()

        fun ensureContent(): Content? = if (this is Content) this else null
    }

    var uiState: State by mutableStateOf(State.Loading)
        private set

    private var loadJob: Job? = null

    fun load() {
        val previousJob = loadJob
        loadJob = viewModelCoroutineScope.launch {
            // Each new load first waits for the previous job to finish cancelling, inside
            // NonCancellable so the wait completes even if this job is itself cancelled. This
            // stops an older load from overwriting state set by a newer one.
            withContext(NonCancellable) { previousJob?.cancelAndJoin() }
            launch {
                uiState = State.Loading
                doLoad()
            }
        }
    }

    fun onSelectedManufacturerChange(manufacturerModel: ManufacturerModel?) {
        val content = uiState.ensureContent() ?: return
        // Identical selections are skipped, so observers see no needless state change.
        if (manufacturerModel != content.selectedManufacturer) {
            uiState = content.copy(selectedManufacturer = manufacturerModel)
        }
    }

    fun onSearchQueryChanged(query: String) {
        val content = uiState.ensureContent() ?: return
        if (query != content.searchQuery) {
            uiState = content.copy(searchQuery = query)
        }
    }

    private suspend fun doLoad() {
        when (val result = manufacturerModelRepository.getModelsByProductId(loadSuccess.renlevikUnit.productId)) {
            is RepositoryResult.Error -> {
                uiState = State.ErrorNetwork(result)
            }
            is RepositoryResult.Loading -> {}
            is RepositoryResult.Success -> {
                uiState = State.Content(
                    allModelsList = result.data,
                )
            }
        }
    }
}
