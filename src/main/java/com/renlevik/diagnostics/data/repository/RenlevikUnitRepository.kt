package com.renlevik.diagnostics.data.repository

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.RenlevikUnitModel
import com.renlevik.diagnostics.data.source.network.NetworkDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Units as they leave the factory, by the serial number read from the device; an unknown serial
 * is a Message error (not Network).
 */
class RenlevikUnitRepository(
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseRepository(ioDispatcher) {

    private val networkDataSource: NetworkDataSource = NetworkDataSource.getInstance()

    /**
     * Check the error type: a Message error means the server does not know the serial, while a
     * Network error means the request itself failed.
     */
    suspend fun getRenlevikUnitWithSn(sn: String): RepositoryResult<RenlevikUnitModel> =
        RepositoryResult.from(networkDataSource.getRenlevikUnit(sn))
}
