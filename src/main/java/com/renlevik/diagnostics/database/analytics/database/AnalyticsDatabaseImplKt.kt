@file:JvmName("AnalyticsDatabaseImplKt")

package com.renlevik.diagnostics.database.analytics.database

import com.renlevik.diagnostics.database.analytics.AnalyticsDatabase
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

/**
 * Lets callers reach the schema as AnalyticsDatabase::class.schema without naming the internal
 * implementation.
 */
internal val KClass<AnalyticsDatabase>.schema: SqlDriver.Schema
    get() = AnalyticsDatabaseImpl.Schema

/**
 * The driver must already be open; the schema is not applied here.
 */
internal fun KClass<AnalyticsDatabase>.newInstance(driver: SqlDriver): AnalyticsDatabase =
    AnalyticsDatabaseImpl(driver)
