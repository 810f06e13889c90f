/*
 * Turns a replacement event into an EventEntity and stores it through the logger's analytics DAO.
 * The payload is written as JSON by the shared Moshi instance, while the event type's id and data
 * version are copied from the wrapped Event.
 */
package com.renlevik.diagnostics.analytics

import com.renlevik.diagnostics.analytics.model.Event
import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.analytics.model.EventModel
import com.renlevik.diagnostics.database.analytics.EventEntity
import com.squareup.moshi.JsonAdapter

/**
 * Silences the warning from casting the Replacement adapter to JsonAdapter<EventData>.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun insertReplacementEvent(logger: AnalyticsLogger, event: EventModel<Event.Replacement, EventData.Replacement>) {
    logger.analyticsDao.insertEvent(
        EventEntity(
            timestamp = event.timestamp,
            serialNumber = event.serialNumber,
            eventType = event.event.type.id,
            diagnosticSwVersion = event.diagnosticSwVersion,
            eventDataVersion = event.event.eventDataVersion,
            // The payload is handed to the Replacement adapter without a type check
            eventData = (EventModel.moshi.adapter(EventData.Replacement::class.java) as JsonAdapter<EventData>)
                .toJson(event.event.data)
        )
    )
}
