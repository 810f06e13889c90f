/*
 * Runs the EventEntity SQL through the shared driver and keeps live selectAll results current.
 * Each selectAll call builds a Query that is handed the selectAll listener list. Each write
 * (insert, delete and deleteAll) executes its statement and then calls notifyQueries with that
 * list, so those queries re-run after every change. Parameters are bound by 1-based index in the
 * table's column order.
 */
package com.renlevik.diagnostics.database.analytics.database

import com.renlevik.diagnostics.database.analytics.AnalyticsDatabaseQueries
import com.renlevik.diagnostics.database.analytics.EventEntity
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class AnalyticsDatabaseQueriesImpl(
    private val database: AnalyticsDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), AnalyticsDatabaseQueries {
    /**
     * Listener list given to every selectAll Query; notifyQueries reads it after each write.
     */
    internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Reads each row by column position 0 to 5 in table order; !! asserts the NOT NULL columns,
     * while serialNumber stays nullable.
     */
    override fun <T : Any> selectAll(mapper: (
        timestamp: Long,
        serialNumber: String?,
        eventType: String,
        diagnosticSwVersion: String,
        eventDataVersion: Long,
        eventData: String
    ) -> T): Query<T> = Query(2030936560, selectAll, driver, "AnalyticsDatabase.sq", "selectAll", """
  |SELECT *
  |FROM EventEntity
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!
    )
  }

    /**
     * Overload that maps each row straight into an EventEntity.
     */
    override fun selectAll(): Query<EventEntity> = selectAll { timestamp, serialNumber, eventType, diagnosticSwVersion,
            eventDataVersion, eventData ->
        EventEntity(
            timestamp,
            serialNumber,
            eventType,
            diagnosticSwVersion,
            eventDataVersion,
            eventData
        )
    }

    override fun insert(
        timestamp: Long?,
        serialNumber: String?,
        eventType: String,
        diagnosticSwVersion: String,
        eventDataVersion: Long,
        eventData: String
    ) {
        // INSERT OR REPLACE means a repeated timestamp overwrites the existing row instead of
        // failing.
        driver.execute(576936878, """
        |INSERT OR REPLACE INTO EventEntity(timestamp, serialNumber, eventType, diagnosticSwVersion, eventDataVersion, eventData)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
            bindLong(1, timestamp)
            bindString(2, serialNumber)
            bindString(3, eventType)
            bindString(4, diagnosticSwVersion)
            bindLong(5, eventDataVersion)
            bindString(6, eventData)
        }
        notifyQueries(576936878, { database.analyticsDatabaseQueries.selectAll })
    }

    /**
     * Removes at most one row, since timestamp is the key; a missing timestamp changes nothing but
     * still notifies listeners.
     */
    override fun delete(timestamp: Long) {
        driver.execute(425270944, """
        |DELETE FROM EventEntity
        |WHERE timestamp = ?
        """.trimMargin(), 1) {
            bindLong(1, timestamp)
        }
        notifyQueries(425270944, { database.analyticsDatabaseQueries.selectAll })
    }

    override fun deleteAll() {
        // Clears every row; listeners are notified even when the table was already empty.
        driver.execute(-906764575, """DELETE FROM EventEntity""", 0)
        notifyQueries(-906764575, { database.analyticsDatabaseQueries.selectAll })
    }
}
