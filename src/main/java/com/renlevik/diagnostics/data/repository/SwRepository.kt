/*
 * Loads the latest SW entry for a given sw string from the singleton network source and converts
 * the source result into a RepositoryResult.
 */
package com.renlevik.diagnostics.data.repository

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.SwModel
import com.renlevik.diagnostics.data.source.network.NetworkDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class SwRepository(
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseRepository(ioDispatcher) {

    /**
     * A single shared instance, obtained once when the repository is constructed.
     */
    private val networkDataSource: NetworkDataSource = NetworkDataSource.getInstance()

    suspend fun getSw(sw: String): RepositoryResult<SwModel> =
        networkDataSource.getLastSw(sw).let { RepositoryResult.from(it) }

}
