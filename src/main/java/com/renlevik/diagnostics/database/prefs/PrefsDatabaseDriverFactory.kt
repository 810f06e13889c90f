/*
 * Opens the shared driver on the file PrefsDatabase.db for the preferences store.
 */
package com.renlevik.diagnostics.database.prefs

import com.renlevik.diagnostics.database.DatabaseDriver
import com.squareup.sqldelight.db.SqlDriver

fun PrefsDatabaseDriver(): SqlDriver = DatabaseDriver("PrefsDatabase.db")
