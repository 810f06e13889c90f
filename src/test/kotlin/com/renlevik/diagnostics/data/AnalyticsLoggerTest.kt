/*
 * Exercises AnalyticsLogger's upload path against the backend held in standIn. An uploaded event
 * reaches the server and leaves the local table, while an event whose upload cannot finish stays
 * stored until a later upload succeeds.
 */
package com.renlevik.diagnostics.data

import com.renlevik.diagnostics.analytics.AnalyticsLogger
import com.renlevik.diagnostics.analytics.model.DeviceType
import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.database.analytics.EventEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AnalyticsLoggerTest {
    private val standIn = BackendStandIn
    /**
     * getInstance gives a logger shared across tests, so logged() clears the table before each
     * run.
     */
    private val logger = AnalyticsLogger.getInstance()

    private suspend fun stored(): List<EventEntity> = logger.analyticsDao.eventsFlow.first()

    /** Logs a motor SW update and waits for the row that the logger inserts on its own. */
    private suspend fun logged(): EventEntity {
        logger.analyticsDao.deleteAllEvents()
        logger.logFwEvent("M0000001", EventData.Fw("SW020100010100", "SW020100010101", DeviceType.MIDMOTOR, EventData.Fw.Result.SUCCESS))
        // Waits for the first non-empty emission and requires it to hold exactly one row.
        return logger.analyticsDao.eventsFlow.first { it.isNotEmpty() }.single()
    }

    @Test
    fun aLoggedEventIsUploadedThenDeletedLocally() = runBlocking {
        val event = logged()
        logger.doUploadEvent(event)
        val uploaded = standIn.server.state.analyticsLogs.last()
        assertEquals("M0000001", uploaded["renlevikUnitSerialNumber"])
        // The timestamp is compared through Number, so any numeric type in the uploaded map
        // matches.
        assertEquals(event.timestamp, (uploaded["timestamp"] as Number).toLong())
        assertTrue(stored().isEmpty())
    }

    @Test
    fun anEventThatMeetsANetworkErrorStaysUntilTheBackendAnswers() = runBlocking {
        val event = logged()
        standIn.whileDown {
            // A null from withTimeoutOrNull means the upload had not finished after one second
            // while the backend was down.
            assertNull(withTimeoutOrNull(1000) { logger.doUploadEvent(event) })
            assertEquals(listOf(event), stored())
        }
        logger.doUploadEvent(event)
        assertTrue(stored().isEmpty())
    }
}
