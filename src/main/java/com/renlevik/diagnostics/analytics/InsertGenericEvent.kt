/*
 * Stores an event of any type by serializing its data through the base EventData adapter, not a
 * subtype-specific one, and then inserting the resulting EventEntity.
 */
package com.renlevik.diagnostics.analytics

import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.analytics.model.EventModel
import com.renlevik.diagnostics.database.analytics.EventEntity
import com.squareup.moshi.JsonAdapter

suspend fun AnalyticsLogger.insertGenericEvent(event: EventModel<*, *>) {

    val moshi = EventModel.moshi
    // The JSON shape depends on how EventModel.moshi handles the EventData base type.
    val eventDataAdapter: JsonAdapter<EventData> = moshi.adapter(EventData::class.java)

    analyticsDao.insertEvent(
        EventEntity(
            event.timestamp,
            event.serialNumber,
            event.event.type.id,
            event.diagnosticSwVersion,
            event.event.eventDataVersion,
            eventDataAdapter.toJson(event.event.data)
        )
    )
}
