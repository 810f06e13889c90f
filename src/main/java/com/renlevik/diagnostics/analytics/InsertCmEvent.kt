/*
 * Saves a Cm event by putting its metadata into an EventEntity, encoding its data as JSON with the
 * shared EventModel Moshi instance, and inserting the entity.
 */
package com.renlevik.diagnostics.analytics

import com.renlevik.diagnostics.analytics.model.Event
import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.analytics.model.EventModel
import com.renlevik.diagnostics.database.analytics.EventEntity

suspend fun AnalyticsLogger.insertCmEvent(event: EventModel<Event.Cm, EventData.Cm>) {
    // Suspends until analyticsDao finishes the insert.
    analyticsDao.insertEvent(
        EventEntity(
            event.timestamp,
            event.serialNumber,
            event.event.type.id,
            event.diagnosticSwVersion,
            event.event.eventDataVersion,
            EventModel.moshi.adapter(EventData.Cm::class.java).toJson(event.event.data)
        )
    )
}
