/*
 * Holds one analytics event row, with fields in the same order as the selectAll mapper's columns,
 * and prints it as a bracketed multi-line block.
 */
package com.renlevik.diagnostics.database.analytics

import kotlin.text.trimMargin

data class EventEntity(
    val timestamp: Long,

    val serialNumber: String?,
    val eventType: String,
    val diagnosticSwVersion: String,
    val eventDataVersion: Long,
    val eventData: String

) {
    override fun toString(): String {
        // trimMargin strips everything up to each pipe, leaving lines such as "  timestamp: 42".
        return """
            |EventEntity [
            |  timestamp: $timestamp
            |  serialNumber: $serialNumber
            |  eventType: $eventType
            |  diagnosticSwVersion: $diagnosticSwVersion
            |  eventDataVersion: $eventDataVersion
            |  eventData: $eventData
            |]
        """.trimMargin()
    }
}
