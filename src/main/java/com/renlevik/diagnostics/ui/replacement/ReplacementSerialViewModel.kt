/*
 * Tracks a screen where a serial number is typed and looked up. The state moves from Content to
 * Loading, then to Success or back to Content with an error. Edits and searches act only while the
 * state is Content. A search runs in the given scope, cancels and awaits any earlier search, then
 * calls the repository. uiState is Compose state, so the UI recomposes on each assignment.
 */
package com.renlevik.diagnostics.ui.replacement

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.renlevik.diagnostics.data.repository.ManufacturerUnitRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.data.source.ErrorDescription
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReplacementSerialViewModel(
    private val viewModelCoroutineScope: CoroutineScope,
    val loadSuccess: ReplacementLoadViewModel.State.Success
) {
    sealed class State {
        /**
         * Returns null for Loading and Success, which makes onInputChanged and search do nothing
         * in those states.
         */
        fun ensureContent() = this as? Content

        data class Content(
            val input: String,
            val error: Error? = null
        ) : State() {
            sealed class Error
            object ErrorNotFound : Error()
            class ErrorNetwork(val repositoryError: RepositoryResult.Error) : Error()
        }
        data class Success(
            val content: Content,
            val loadSuccess: ReplacementLoadViewModel.State.Success,
            val manufacturerModel: ManufacturerModelModel
        ) : State()
        data class Loading(
            val content: Content
        ) : State()
    }

    private val manufacturerUnitRepository = ManufacturerUnitRepository()

    /**
     * Starts with empty input and no error.
     */
    var uiState: State by mutableStateOf(State.Content(""))
        private set

    private var searchJob: Job? = null

    fun onInputChanged(input: String) {
        uiState.ensureContent()?.let {
            // Identical text returns early, so a shown error stays. Any other text replaces the
            // input and clears the error.
            if (input == it.input)
                return
            uiState = it.copy(
                input = input,
                error = null
            )
        }
    }

    fun search() {
        uiState
            .ensureContent()
            ?.let { c ->
                val previousJob = searchJob
                // The job is stored at once, so it is what the next search cancels and joins
                // before it starts.
                searchJob = viewModelCoroutineScope.launch {
                    // Only one search runs at a time: the previous one is cancelled first.
                    withContext(NonCancellable) { previousJob?.cancelAndJoin() }
                    // Runs as a child of searchJob, so cancelling searchJob also stops this
                    // loading and lookup.
                    launch {
                        uiState = State.Loading(
                            content = c
                        )
                        doSearch(c)
                    }
                }
            }
    }

    private suspend fun doSearch(c: State.Content) {
        // The input is passed exactly as typed; an empty string is sent unchanged.
        when (val r = manufacturerUnitRepository.getManufacturerUnitWithSn(c.input)) {
            is RepositoryResult.Success -> {
                uiState = State.Success(
                    content = c,
                    loadSuccess = loadSuccess,
                    manufacturerModel = r.data
                )
            }
            is RepositoryResult.Loading -> {}
            // The server answers an unknown serial with an error message of its own; anything else
            // (no connection, a failure inside the app) is shown as such
            is RepositoryResult.Error -> uiState = c.copy(
                error = if (r.description is ErrorDescription.Message) State.Content.ErrorNotFound else State.Content.ErrorNetwork(r)
            )
        }
    }
}
