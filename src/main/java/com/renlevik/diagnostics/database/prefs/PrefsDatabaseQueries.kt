/*
 * Query set for the preferences table: each read has a mapper form that builds any type from id
 * and value_, and a PrefsEntity form.
 */
package com.renlevik.diagnostics.database.prefs

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface PrefsDatabaseQueries : Transacter {
    fun <T : Any> selectAll(mapper: (id: String, value_: String?) -> T): Query<T>

    fun selectAll(): Query<PrefsEntity>

    fun <T : Any> select(id: String, mapper: (id: String, value_: String?) -> T): Query<T>

    fun select(id: String): Query<PrefsEntity>

    fun insert(id: String, test: String?)

    fun delete(id: String)
}
