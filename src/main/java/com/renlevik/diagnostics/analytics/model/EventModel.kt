package com.renlevik.diagnostics.analytics.model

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
