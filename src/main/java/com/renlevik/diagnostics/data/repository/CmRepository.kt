/*
 * Fetches one CM record through the shared network source and wraps the answer as a
 * RepositoryResult.
 */
package com.renlevik.diagnostics.data.repository

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.source.network.NetworkDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * CM files by code ("CM" + 4 hex digits, no revision): the latest revision.
 */
class CmRepository(
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseRepository(ioDispatcher) {

    /**
     * The process-wide instance, shared with the other repositories.
     */
    private val networkDataSource: NetworkDataSource = NetworkDataSource.getInstance()

    /**
     * The code goes into the URL path as given. A network or server failure returns an Error
     * result.
     */
    suspend fun getCm(cm: String): RepositoryResult<CmModel> =
        RepositoryResult.from(networkDataSource.getLastCm(cm))
}
