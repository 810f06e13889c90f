/*
 * Records a Production event by building an EventEntity from its metadata and its Production data
 * encoded as JSON, then inserting it through analyticsDao.
 */
package com.renlevik.diagnostics.analytics

import com.renlevik.diagnostics.analytics.model.Event
import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.analytics.model.EventModel
import com.renlevik.diagnostics.database.analytics.EventEntity

suspend fun AnalyticsLogger.insertProductionEvent(event: EventModel<Event.Production, EventData.Production>) {
    // This runs in the caller's coroutine, and the function returns once insertEvent does.
    analyticsDao.insertEvent(
        EventEntity(
            event.timestamp,
            event.serialNumber,
            event.event.type.id,
            event.diagnosticSwVersion,
            event.event.eventDataVersion,
            EventModel.moshi.adapter(EventData.Production::class.java).toJson(event.event.data)
        )
    )
}
