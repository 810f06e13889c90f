/*
 * Writes an Fw event through analyticsDao by copying its metadata into an EventEntity and
 * serializing the Fw data to JSON.
 */
package com.renlevik.diagnostics.analytics

import com.renlevik.diagnostics.analytics.model.Event
import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.analytics.model.EventModel
import com.renlevik.diagnostics.database.analytics.EventEntity

suspend fun AnalyticsLogger.insertFwEvent(event: EventModel<Event.Fw, EventData.Fw>) {
    // The arguments are positional, so their order must match EventEntity's constructor.
    analyticsDao.insertEvent(
        EventEntity(
            event.timestamp,
            event.serialNumber,
            event.event.type.id,
            event.diagnosticSwVersion,
            event.event.eventDataVersion,
            EventModel.moshi.adapter(EventData.Fw::class.java).toJson(event.event.data)

        )
    )

}
