/*
 * Persists a diagnostic-report event. Its timestamp, serial number, type id and versions become
 * EventEntity fields, and its report data becomes a JSON string from a DiagnosticReport adapter on
 * the shared Moshi instance.
 */
package com.renlevik.diagnostics.analytics

import com.renlevik.diagnostics.analytics.model.Event
import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.analytics.model.EventModel
import com.renlevik.diagnostics.database.analytics.EventEntity

suspend fun AnalyticsLogger.insertDiagnosticReportEvent(event: EventModel<Event.DiagnosticReport, EventData.DiagnosticReport>) {
    analyticsDao.insertEvent(
        EventEntity(
            event.timestamp,
            event.serialNumber,
            event.event.type.id,
            event.diagnosticSwVersion,
            event.event.eventDataVersion,
            EventModel.moshi.adapter(EventData.DiagnosticReport::class.java).toJson(event.event.data)
        )
    )
}
