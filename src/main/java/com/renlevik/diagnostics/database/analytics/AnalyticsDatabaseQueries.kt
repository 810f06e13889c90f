/*
 * Lists the analytics event queries the DAO calls: reading all rows, inserting one row, and
 * deleting one row or all rows.
 */
package com.renlevik.diagnostics.database.analytics

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface AnalyticsDatabaseQueries : Transacter {
    /**
     * Hands each row's columns to the mapper, so callers can build any type instead of
     * EventEntity.
     */
    fun <T : Any> selectAll(mapper: (
        timestamp: Long,
        serialNumber: String?,
        eventType: String,
        diagnosticSwVersion: String,
        eventDataVersion: Long,
        eventData: String
    ) -> T): Query<T>

    fun selectAll(): Query<EventEntity>

    fun insert(
        timestamp: Long?,
        serialNumber: String?,
        eventType: String,
        diagnosticSwVersion: String,
        eventDataVersion: Long,
        eventData: String
    )

    fun delete(timestamp: Long)

    fun deleteAll()
}
