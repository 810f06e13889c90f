/*
 * Bundles five contact strings into a Value that is stored as one JSON string in a PrefsEntity row
 * keyed by REPORT_USER_DATA, with the outer class forwarding each field from that Value.
 */
package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDao
import com.renlevik.diagnostics.database.prefs.PrefsEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

class ReportUserData(val value: Value) : Pref(id) {
    constructor(
        name: String,
        address: String,
        phone: String,
        email: String,
        website: String
    ) : this(Value(name, address, phone, email, website))

    @JsonClass(generateAdapter = true)
    class Value(
        val name: String,
        val address: String,
        val phone: String,
        val email: String,
        val website: String
    )

    companion object {
        val id = PrefsDatabaseDao.PrefId.REPORT_USER_DATA

        // Creates a fresh Moshi adapter on each call, and both the reader and the writer below use
        // it.
        fun valueJsonAdapter(): JsonAdapter<Value> = Moshi.Builder().build().adapter(Value::class.java)
    }

    val name: String
        get() = value.name

    val address: String
        get() = value.address

    val phone: String
        get() = value.phone

    val email: String
        get() = value.email

    val website: String
        get() = value.website
}

/**
 * Each early return gives null: no row, a different id, a null stored string, or a null decode
 * result.
 */
fun PrefsEntity?.toReportUserData(): ReportUserData? {
    if (this == null) return null

    if (id != ReportUserData.id.id) return null

    val rawValue = value_ ?: return null

    val value = ReportUserData.valueJsonAdapter().fromJson(rawValue) ?: return null

    return ReportUserData(value = value)
}

fun ReportUserData.toPrefEntity() = PrefsEntity(
    id = id.id,
    value_ = ReportUserData.valueJsonAdapter().toJson(value)
)
