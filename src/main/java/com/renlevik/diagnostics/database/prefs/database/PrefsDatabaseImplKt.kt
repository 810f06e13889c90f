@file:JvmName("PrefsDatabaseImplKt")

package com.renlevik.diagnostics.database.prefs.database

import com.renlevik.diagnostics.database.prefs.PrefsDatabase
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

/**
 * Lets callers reach the schema and a new database through PrefsDatabase::class without naming the
 * internal implementation.
 */
internal val KClass<PrefsDatabase>.schema: SqlDriver.Schema
  get() = PrefsDatabaseImpl.Schema

internal fun KClass<PrefsDatabase>.newInstance(driver: SqlDriver): PrefsDatabase =
    PrefsDatabaseImpl(driver)
