/*
 * Stores nullable string preferences keyed by PrefId, creating the schema once per instance.
 * One-shot reads and every write suspend on Dispatchers.IO. The Flow reads emit the current result
 * and emit again after each change to the table is notified.
 */
package com.renlevik.diagnostics.database.prefs

import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class PrefsDatabaseDao(driver: SqlDriver) {
    /**
     * Only id is stored, so changing an id string orphans rows saved under the old one.
     */
    enum class PrefId(val id: String) {
        KORLAN_SN("KORLAN_SN"),
        LANGUAGE("LANGUAGE"),
        AUTH_TOKEN("AUTH_TOKEN"),
        LOGIN_CREDENTIALS("LOGIN_CREDENTIALS"),
        REPORT_USER_DATA("REPORT_USER_DATA"),
        REPORT_DESTINATION("REPORT_DESTINATION");
    }

    private val database: PrefsDatabase

    init {
        // This must run before invoke so that the queries find the table.
        PrefsDatabase.Schema.create(driver)
        database = PrefsDatabase.invoke(driver)
    }

    fun getPrefsFlow(): Flow<List<PrefsEntity>> {
        return database.prefsDatabaseQueries.selectAll().asFlow().mapToList()
    }

    suspend fun getPrefs(): List<PrefsEntity> {
        return withContext(Dispatchers.IO) {
            database.prefsDatabaseQueries.selectAll().executeAsList()
        }
    }

    /**
     * Returns null when no row has this id, and throws if more than one row matches.
     */
    suspend fun getPref(pref: PrefId): PrefsEntity? {
        return withContext(Dispatchers.IO) {
            database.prefsDatabaseQueries.select(pref.id).executeAsOneOrNull()
        }
    }

    fun getPrefFlow(pref: PrefId): Flow<PrefsEntity?> {
        return database.prefsDatabaseQueries.select(pref.id).asFlow().mapToOneOrNull()
    }

    /**
     * A null value is stored as a row, not treated as a delete; deletePref removes the row.
     */
    suspend fun setPref(pref: PrefId, value: String?) {
        withContext(Dispatchers.IO) {
            database.prefsDatabaseQueries.insert(pref.id, value)
        }
    }

    /**
     * This overload writes any id, including ones outside PrefId.
     */
    suspend fun setPref(prefsEntity: PrefsEntity) {
        withContext(Dispatchers.IO) {
            database.prefsDatabaseQueries.insert(prefsEntity.id, prefsEntity.value_)
        }
    }

    suspend fun deletePref(pref: PrefId) {
        withContext(Dispatchers.IO) {
            database.prefsDatabaseQueries.delete(pref.id)
        }
    }
}
