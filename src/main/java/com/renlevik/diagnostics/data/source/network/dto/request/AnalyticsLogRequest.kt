/*
 * Defines the JSON body for uploading one analytics event and maps a stored EventEntity onto it;
 * the Moshi annotations bind each property to its wire name, and a generated adapter does the
 * actual reading and writing.
 */
package com.renlevik.diagnostics.data.source.network.dto.request

import com.renlevik.diagnostics.database.analytics.EventEntity
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AnalyticsLogRequest(
    @Json(name = "timestamp")
    val timestamp: Long,
    @Json(name = "renlevikUnitSerialNumber")
    val renlevikUnitSerialNumber: String?,
    @Json(name = "type")
    val type: String,
    @Json(name = "diagnosticSwVersion")
    val diagnosticSwVersion: String,
    @Json(name = "eventDataVersion")
    val eventDataVersion: String,
    @Json(name = "eventData")
    val eventData: String
)

/**
 * Copies each field one to one, except eventDataVersion, which is sent as its toString() form
 * whatever its stored type is.
 */
fun EventEntity.toAnalyticsLogRequest(): AnalyticsLogRequest {
    return AnalyticsLogRequest(
        timestamp = timestamp,
        renlevikUnitSerialNumber = serialNumber,
        type = eventType,
        diagnosticSwVersion = diagnosticSwVersion,
        eventDataVersion = eventDataVersion.toString(),
        eventData = eventData
    )
}
