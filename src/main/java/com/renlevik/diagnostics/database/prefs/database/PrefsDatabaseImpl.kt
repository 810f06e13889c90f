/*
 * Builds the preferences database on a SqlDriver. The database object owns one query set that
 * shares its driver, and Schema creates the single key-value table at version 1. The KClass
 * extensions give callers the schema and new instances without naming the implementation class.
 */
package com.renlevik.diagnostics.database.prefs.database

import com.renlevik.diagnostics.database.prefs.PrefsDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

internal class PrefsDatabaseImpl(driver: SqlDriver) : TransacterImpl(driver), PrefsDatabase {
  /**
   * The query set gets this database so that its writes can reach the listener lists on
   * prefsDatabaseQueries.
   */
  override val prefsDatabaseQueries: PrefsDatabaseQueriesImpl = PrefsDatabaseQueriesImpl(this,
      driver)

  public object Schema : SqlDriver.Schema {
    public override val version: Int
      get() = 1

    public override fun create(driver: SqlDriver) {
      // IF NOT EXISTS lets create run on a database that already has the table, and the id primary
      // key allows at most one row per key.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS PrefsEntity (
          |    id TEXT PRIMARY KEY NOT NULL,
          |    value TEXT
          |)
          """.trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
    }
  }
}

internal val KClass<PrefsDatabase>.schema: SqlDriver.Schema
  get() = PrefsDatabaseImpl.Schema

internal fun KClass<PrefsDatabase>.newInstance(driver: SqlDriver): PrefsDatabase =
    PrefsDatabaseImpl(driver)
