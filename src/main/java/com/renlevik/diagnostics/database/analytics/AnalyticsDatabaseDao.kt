/*
 * Wraps the analytics database for coroutine callers. Construction creates the tables and then
 * builds the database on the same driver. Writes and deletes run on the IO dispatcher, and events
 * are read as a flow of full lists.
 */
package com.renlevik.diagnostics.database.analytics

import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class AnalyticsDatabaseDao constructor(
    driver: SqlDriver
) {
    private val database: AnalyticsDatabase

    init {
        // Create the database tables
        AnalyticsDatabase.Companion.schema.create(driver)

        // Built after schema creation so that its queries find the tables.
        database = AnalyticsDatabase(driver)
    }

    suspend fun insertEvent(event: EventEntity) = withContext(Dispatchers.IO) {
        database.analyticsDatabaseQueries.insert(
            timestamp = event.timestamp,
            serialNumber = event.serialNumber,
            eventType = event.eventType,
            diagnosticSwVersion = event.diagnosticSwVersion,
            eventDataVersion = event.eventDataVersion,
            eventData = event.eventData
        )
    }

    val eventsFlow: Flow<List<EventEntity>>
        get() = database.analyticsDatabaseQueries.selectAll().asFlow().mapToList(Dispatchers.IO)

    suspend fun deleteAllEvents() = withContext(Dispatchers.IO) {
        database.analyticsDatabaseQueries.deleteAll()
    }

    suspend fun deleteEvent(timestamp: Long) = withContext(Dispatchers.IO) {
        database.analyticsDatabaseQueries.delete(timestamp)
    }
}
