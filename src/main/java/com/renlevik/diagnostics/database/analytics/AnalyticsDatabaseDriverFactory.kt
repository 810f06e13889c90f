/*
 * Names the analytics database file and opens it through the shared driver helper.
 */
package com.renlevik.diagnostics.database.analytics

import com.renlevik.diagnostics.database.DatabaseDriver
import com.squareup.sqldelight.db.SqlDriver

fun AnalyticsDatabaseDriver(): SqlDriver = DatabaseDriver(dbName = "AnalyticsDatabase.db")
