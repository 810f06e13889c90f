@file:JvmName("AnalyticsLogRequestKt")

package com.renlevik.diagnostics.data.source.network.dto.request

import com.renlevik.diagnostics.database.analytics.EventEntity

/**
 * Copies a stored event into the network request; eventDataVersion becomes its text form, for
 * example 3 becomes "3".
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
