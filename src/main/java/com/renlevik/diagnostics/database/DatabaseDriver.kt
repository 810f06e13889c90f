/*
 * Opens a JDBC SQLite driver on a named database file kept in the app preferences directory.
 */
package com.renlevik.diagnostics.database

import com.renlevik.diagnostics.BuildConfig
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.sqlite.driver.JdbcSqliteDriver
import java.io.File

fun DatabaseDriver(dbName: String): SqlDriver {
    val destinationDir = BuildConfig.appPreferencesDir

    // Create parent directories if needed
    if (!destinationDir.exists()) {
        // SQLite creates the database file but not any missing parent folders.
        destinationDir.mkdirs()
    }

    val databasePath = File(destinationDir, dbName)
    return JdbcSqliteDriver("jdbc:sqlite:${databasePath.absolutePath}")
}
