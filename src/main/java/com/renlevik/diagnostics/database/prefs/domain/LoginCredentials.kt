/*
 * Keeps a username and password pair as one preference by serialising the Value with Moshi into
 * the JSON string of a PrefsEntity row, and decoding that string back on read.
 */
package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDao
import com.renlevik.diagnostics.database.prefs.PrefsEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

class LoginCredentials(val value: Value) : Pref(id) {
    constructor(username: String, password: String) : this(Value(username, password))

    @JsonClass(generateAdapter = true)
    class Value(
        val username: String,
        val password: String
    )

    companion object {
        val id = PrefsDatabaseDao.PrefId.LOGIN_CREDENTIALS

        // Builds a new Moshi instance and adapter on each call; the @JsonClass annotation is what
        // lets Moshi find the Value adapter.
        fun valueJsonAdapter(): JsonAdapter<Value> = Moshi.Builder().build().adapter(Value::class.java)
    }

    val username: String
        get() = value.username

    val password: String
        get() = value.password
}

fun PrefsEntity?.toLoginCredentials(): LoginCredentials? = when {
    this == null -> null
    id != LoginCredentials.id.id -> null
    // Malformed or incomplete JSON makes the adapter throw instead of returning null.
    value_ != null -> LoginCredentials.valueJsonAdapter().fromJson(value_)?.let { LoginCredentials(it) }
    else -> null
}

fun LoginCredentials.toPrefEntity(): PrefsEntity =
    PrefsEntity(
        id = id.id,
        value_ = LoginCredentials.valueJsonAdapter().toJson(value)
    )
