@file:JvmName("EventModelKt")

package com.renlevik.diagnostics.analytics.model

import com.renlevik.diagnostics.database.analytics.EventEntity
import com.renlevik.diagnostics.discovery.Device

/**
 * Exhaustive with no else branch, so a new Device value fails compilation until it gets a
 * DeviceType.
 */
fun Device.asAnalyticsDeviceType () : DeviceType = when (this) {
    Device.BIKE_MOTOR -> DeviceType.MIDMOTOR
    Device.BIKE_BATTERY -> DeviceType.BATTERY
}

// The event data is serialized with an adapter for its concrete type
inline fun <E : Event<D>, reified D : EventData> EventModel<E, D>.toEntity () : EventEntity {
    val moshi = EventModel.moshi
    // D is reified, so the adapter targets the concrete data class; an adapter for EventData would
    // not know its subclass fields.
    val eventDataAdapter = moshi.adapter(D::class.java)
    return EventEntity(
        timestamp = this.timestamp,
        serialNumber = this.serialNumber,
        eventType = this.event.type.id,
        diagnosticSwVersion = this.diagnosticSwVersion,
        eventDataVersion = this.event.eventDataVersion,
        eventData = eventDataAdapter.toJson(this.event.data)
    )
}
