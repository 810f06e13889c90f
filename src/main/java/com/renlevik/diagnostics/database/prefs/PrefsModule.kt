/*
 * Builds the repository by hand; each providePrefsRepository call makes a new driver and DAO,
 * which runs schema creation again.
 */
package com.renlevik.diagnostics.database.prefs

import com.squareup.sqldelight.db.SqlDriver

object PrefsModule {
    private fun provideDatabaseDriver(): SqlDriver = PrefsDatabaseDriver()
    private fun providePrefsDatabaseDao() : PrefsDatabaseDao = PrefsDatabaseDao(provideDatabaseDriver())
    fun providePrefsRepository() : PrefsRepository = PrefsRepository(providePrefsDatabaseDao())
}
