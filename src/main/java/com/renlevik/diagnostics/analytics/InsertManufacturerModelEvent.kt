/*
 * Persists a ManufacturerModel event. The timestamp, serial number, type id, diagnostic software
 * version and event data version go into an EventEntity, together with the data serialized to JSON
 * by the shared Moshi instance.
 */
package com.renlevik.diagnostics.analytics

import com.renlevik.diagnostics.analytics.model.Event
import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.analytics.model.EventModel
import com.renlevik.diagnostics.database.analytics.EventEntity

suspend fun AnalyticsLogger.insertManufacturerModelEvent(event: EventModel<Event.ManufacturerModel, EventData.ManufacturerModel>) {
    analyticsDao.insertEvent(
        EventEntity(
            event.timestamp,
            event.serialNumber,
            event.event.type.id,
            event.diagnosticSwVersion,
            event.event.eventDataVersion,
            EventModel.moshi.adapter(EventData.ManufacturerModel::class.java).toJson(event.event.data)
        )
    )
}
