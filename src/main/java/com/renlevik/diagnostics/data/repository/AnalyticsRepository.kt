/*
 * Turns one stored event into a log request, posts it through the shared network source, and wraps
 * the SourceResult as a RepositoryResult.
 */
package com.renlevik.diagnostics.data.repository

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.source.network.NetworkDataSource
import com.renlevik.diagnostics.data.source.network.dto.request.toAnalyticsLogRequest
import com.renlevik.diagnostics.database.analytics.EventEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Uploads stored analytics events, one request per event.
 */
class AnalyticsRepository(
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseRepository(ioDispatcher) {

    /**
     * This is the process-wide instance, so every repository uses one client.
     */
    private val networkDataSource: NetworkDataSource = NetworkDataSource.getInstance()

    /**
     * A failed upload comes back as an error result rather than an exception.
     */
    suspend fun uploadEvent(event: EventEntity): RepositoryResult<Unit> =
        RepositoryResult.from(networkDataSource.uploadAnalyticsLog(event.toAnalyticsLogRequest()))
}
