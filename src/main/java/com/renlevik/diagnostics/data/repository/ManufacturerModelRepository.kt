package com.renlevik.diagnostics.data.repository

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.data.source.filterList
import com.renlevik.diagnostics.data.source.network.NetworkDataSource
import com.renlevik.diagnostics.data.source.network.dto.request.ManufacturerModelRequest
import com.renlevik.diagnostics.data.source.network.dto.request.toRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

/**
 * The manufacturers' models: one server list per manufacturer, split into enabled and archived
 * here.
 */
class ManufacturerModelRepository(
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseRepository(ioDispatcher) {

    private val networkDataSource: NetworkDataSource = NetworkDataSource.getInstance()

    /**
     * Enabled and archived lists come from the same unfiltered search and test the same flag, so a
     * model is in exactly one of them.
     */
    fun getEnabledModels(manufacturerId: Long): Flow<RepositoryResult<List<ManufacturerModelModel>>> =
        resultFlow { getModels(manufacturerId).filterList { !it.archived } }

    /**
     * Each call repeats the server search; nothing is cached between enabled and archived.
     */
    fun getArchivedModels(manufacturerId: Long): Flow<RepositoryResult<List<ManufacturerModelModel>>> =
        resultFlow { getModels(manufacturerId).filterList { it.archived } }

    /** One model of the manufacturer, enabled or archived; null when the search fails or holds no such model. */
    suspend fun findModel(manufacturerId: Long, modelId: Long): ManufacturerModelModel? =
        (RepositoryResult.from(getModels(manufacturerId)) as? RepositoryResult.Success)?.data?.find { it.id == modelId }

    /** The models of every manufacturer built on kits of this product. */
    suspend fun getModelsByProductId(productId: String): RepositoryResult<List<ManufacturerModelModel>> =
        RepositoryResult.from(networkDataSource.searchModels(mapOf(PRODUCT_ID to productId)))

    /**
     * Returns the model as the server sends it back after creating it.
     */
    suspend fun createModel(request: ManufacturerModelRequest): RepositoryResult<ManufacturerModelModel> =
        RepositoryResult.from(networkDataSource.createModel(request))

    /** Saves name, parameters and archived flag; returns the model as stored. */
    suspend fun updateModel(model: ManufacturerModelModel): RepositoryResult<ManufacturerModelModel> =
        RepositoryResult.from(networkDataSource.updateModel(model.id, model.toRequest()))

    /**
     * Unfiltered on purpose; callers split or search the list themselves.
     */
    private suspend fun getModels(manufacturerId: Long) =
        networkDataSource.searchModels(mapOf(MANUFACTURER_ID to manufacturerId))

    private companion object {
        const val MANUFACTURER_ID = "manufacturerId"
        // These keys are query field names the server matches, so renaming them changes the
        // search, not just the code.
        const val PRODUCT_ID = "renlevikUnitProductId"
    }
}
