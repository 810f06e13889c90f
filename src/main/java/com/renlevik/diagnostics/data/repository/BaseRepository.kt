package com.renlevik.diagnostics.data.repository

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.source.SourceResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Base of the repositories: the dispatcher runs the flows, so tests can swap Dispatchers.IO.
 */
abstract class BaseRepository(private val ioDispatcher: CoroutineDispatcher) {

    /**
     * Emits Loading, then the request's result.
     */
    protected fun <T> resultFlow(request: suspend () -> SourceResult<T>): Flow<RepositoryResult<T>> = flow {
        emit(RepositoryResult.Loading())
        // The request runs on ioDispatcher via flowOn; if it throws, the flow ends with that
        // exception instead of emitting an error result.
        emit(RepositoryResult.from(request()))
    }.flowOn(ioDispatcher)
}
