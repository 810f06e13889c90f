/*
 * Builds the preferences database from a SqlDriver and exposes its query set and its schema, both
 * through the imported class extensions.
 */
package com.renlevik.diagnostics.database.prefs

import com.renlevik.diagnostics.database.prefs.database.newInstance
import com.renlevik.diagnostics.database.prefs.database.schema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface PrefsDatabase: Transacter {
    val prefsDatabaseQueries: PrefsDatabaseQueries

    /**
     * The DAO creates Schema on the driver before calling this.
     */
    companion object { operator fun invoke(driver: SqlDriver): PrefsDatabase = PrefsDatabase::class.newInstance(driver); val Schema: SqlDriver.Schema get() = PrefsDatabase::class.schema }

}
