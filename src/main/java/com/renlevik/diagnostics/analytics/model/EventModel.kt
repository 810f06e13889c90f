package com.renlevik.diagnostics.analytics.model

import com.renlevik.diagnostics.database.analytics.EventEntity
import com.renlevik.diagnostics.discovery.Device
import com.squareup.moshi.Moshi

/**
 * Represents generic event info in an easy to use way
 * @param timestamp the timestamp indicating when the event occurred
 * @param serialNumber the serial number of the device, if available
 * @param diagnosticSwVersion the version of the diagnostic software used during the event
 * @param event the event info
 */
class EventModel<E : Event<D>, D : EventData> (
    val timestamp: Long,
    val serialNumber: String?,
    val diagnosticSwVersion: String,
    val event: E
) {
    companion object {
        /**
         * One shared Moshi instance lets toEntity build adapters for any concrete EventData type
         * without creating a new builder on each call.
         */
        val moshi : Moshi = Moshi.Builder().build()
    }
}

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
