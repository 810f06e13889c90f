/*
 * Connects a SqlDriver to the analytics database. The class inherits transaction support from
 * TransacterImpl and holds one queries object that uses the same driver. The nested Schema, at
 * version 1, creates the single EventEntity table, which must exist before any query runs. The
 * KClass extensions return that schema and new instances from AnalyticsDatabase::class.
 */
package com.renlevik.diagnostics.database.analytics.database

import com.renlevik.diagnostics.database.analytics.AnalyticsDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

internal class AnalyticsDatabaseImpl(
    driver: SqlDriver
) : TransacterImpl(driver), AnalyticsDatabase {
    override val analyticsDatabaseQueries: AnalyticsDatabaseQueriesImpl = AnalyticsDatabaseQueriesImpl(this, driver)

    object Schema : SqlDriver.Schema {
        override val version: Int
            get() = 1

        override fun create(driver: SqlDriver) {
            // IF NOT EXISTS lets create run again without error; timestamp is the primary key, so
            // there is at most one row per timestamp, and only serialNumber may be NULL.
            driver.execute(null, """
                |CREATE TABLE IF NOT EXISTS EventEntity (
                |    timestamp INTEGER PRIMARY KEY NOT NULL,
                |    serialNumber TEXT,
                |    eventType TEXT NOT NULL,
                |    diagnosticSwVersion TEXT NOT NULL,
                |    eventDataVersion INTEGER NOT NULL,
                |    eventData TEXT NOT NULL
                |)
                """.trimMargin(), 0)
        }

        override fun migrate(driver: SqlDriver, oldVersion: Int, newVersion: Int) {
        }
    }
}

internal val KClass<AnalyticsDatabase>.schema: SqlDriver.Schema
    get() = AnalyticsDatabaseImpl.Schema

internal fun KClass<AnalyticsDatabase>.newInstance(driver: SqlDriver): AnalyticsDatabase =
    AnalyticsDatabaseImpl(driver)
