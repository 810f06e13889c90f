/*
 * Uploads one stored analytics event through AnalyticsRepository and checks that an event with
 * non-JSON eventData is refused with a message.
 */
package com.renlevik.diagnostics.data

import com.renlevik.diagnostics.data.repository.AnalyticsRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.database.analytics.AnalyticsDatabaseDao
import com.renlevik.diagnostics.database.analytics.AnalyticsDatabaseDriver
import com.renlevik.diagnostics.database.analytics.EventEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AnalyticsRepositoryTest {
    private val standIn = BackendStandIn

    @Test
    fun aStoredEventIsUploadedAndAMalformedOneRefused() = runBlocking {
        // A fresh DAO over a new driver; clearing it first lets single() find only the row
        // inserted here.
        val dao = AnalyticsDatabaseDao(AnalyticsDatabaseDriver())
        dao.deleteAllEvents()
        dao.insertEvent(EventEntity(1_700_000_000_000, "M0000001", "PRODUCTION", "DEBUG", 0, """{"modelId":1}"""))
        val stored = dao.eventsFlow.first().single()

        assertTrue(AnalyticsRepository().uploadEvent(stored) is RepositoryResult.Success)
        // The server's latest analytics log must carry the event's serial.
        assertEquals("M0000001", standIn.server.state.analyticsLogs.last()["renlevikUnitSerialNumber"])

        // The cast fails the test unless the result is an Error, and only eventData differs from
        // the accepted upload.
        val refused = AnalyticsRepository().uploadEvent(stored.copy(eventData = "not json")) as RepositoryResult.Error
        assertTrue(refused.description is ErrorDescription.Message)
    }
}
