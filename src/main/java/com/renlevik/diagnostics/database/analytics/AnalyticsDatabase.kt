/*
 * Declares the analytics database handle: calling the companion with a driver builds an instance,
 * and schema exposes the table definitions, which the DAO creates on that driver before building
 * it.
 */
package com.renlevik.diagnostics.database.analytics

import com.renlevik.diagnostics.database.analytics.database.schema
import com.renlevik.diagnostics.database.analytics.database.newInstance
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface AnalyticsDatabase : Transacter {
    val analyticsDatabaseQueries: AnalyticsDatabaseQueries

    companion object {
        operator fun invoke(driver: SqlDriver): AnalyticsDatabase =
            AnalyticsDatabase::class.newInstance(driver)

        val schema: SqlDriver.Schema
            get() = AnalyticsDatabase::class.schema
    }
}
