/*
 * Lists a manufacturer's kits as a flow. resultFlow emits Loading first and then the search
 * result, and runs the request on the io dispatcher.
 */
package com.renlevik.diagnostics.data.repository

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.RenlevikKitModel
import com.renlevik.diagnostics.data.source.network.NetworkDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

/**
 * The kits a manufacturer may build models from.
 */
class RenlevikKitRepository(
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseRepository(ioDispatcher) {

    private val networkDataSource: NetworkDataSource = NetworkDataSource.getInstance()

    /**
     * Each collection starts a new search, and the filter map holds only the manufacturer id.
     */
    fun getKits(manufacturerId: Long): Flow<RepositoryResult<List<RenlevikKitModel>>> =
        resultFlow { networkDataSource.searchKits(mapOf(MANUFACTURER_ID to manufacturerId)) }

    /**
     * Filter key sent in the search body.
     */
    private companion object {
        const val MANUFACTURER_ID = "manufacturerId"
    }
}
