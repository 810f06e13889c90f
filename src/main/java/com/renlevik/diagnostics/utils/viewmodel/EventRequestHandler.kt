/*
 * Turns repository requests into ResultEvent values on stateFlow, collecting them in the given
 * scope. doRequest launches one collecting job and keeps it in job. doSuspendRequest wraps a
 * single suspend call in a flow that emits Loading before the call's result, so observers see a
 * loading state first.
 */
package com.renlevik.diagnostics.utils.viewmodel

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class EventRequestHandler<T>(private val coroutineScope: CoroutineScope) {

    private val eventStateFlow = EventStateFlow<T>()
    val stateFlow: StateFlow<ResultEvent<T>?> = eventStateFlow.asStateFlow()

    private var job: Job? = null

    fun doRequest( request: () -> Flow<RepositoryResult<T>> ) {
        // A new request replaces any one still running
        job?.cancel()
        job = coroutineScope.launch {
            request().collect { eventStateFlow.setRepositoryResultValue( it ) }
        }
    }

    fun doSuspendRequest( request: suspend () -> RepositoryResult<T> ) {
        doRequest {
            flow {
                emit( RepositoryResult.Loading<T>() )
                emit( request.invoke() )
            }
        }
    }

}
