/*
 * Looks up the manufacturer model that a produced unit belongs to, and registers a newly produced
 * unit against a manufacturer and a model. Both are suspend calls through the shared network
 * source, and a failure returns an Error result instead of throwing.
 */
package com.renlevik.diagnostics.data.repository

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.data.source.network.NetworkDataSource
import com.renlevik.diagnostics.data.source.network.dto.request.ManufacturerUnitRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Units produced for a manufacturer's model, by motor serial number.
 */
class ManufacturerUnitRepository(
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseRepository(ioDispatcher) {

    /**
     * The process-wide instance. Its calls send the stored token.
     */
    private val networkDataSource: NetworkDataSource = NetworkDataSource.getInstance()

    /** The model the unit was produced for. */
    suspend fun getManufacturerUnitWithSn(sn: String): RepositoryResult<ManufacturerModelModel> =
        RepositoryResult.from(networkDataSource.getManufacturerUnit(sn))

    /** Success(false) when the server refuses the unit. */
    suspend fun insertProducedManufacturerUnit(
        serialNumber: String,
        manufacturerId: Long,
        manufacturerModelId: Long
    ): RepositoryResult<Boolean> = RepositoryResult.from(
        networkDataSource.insertManufacturerUnit(
            ManufacturerUnitRequest.build(serialNumber, manufacturerId, manufacturerModelId)
        )
    )
}
