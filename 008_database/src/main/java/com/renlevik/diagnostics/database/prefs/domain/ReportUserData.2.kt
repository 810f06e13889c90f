package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

data class ReportUserData(
    val value: Value,
) {
    data class Value(
        val name: String,
        val address: String,
        val phone: String,
        val email: String,
        val website: String,
    )

    val id get() = Companion.id

    companion object {
        val id = PrefsId.REPORT_USER_DATA

        fun valueJsonAdapter(): JsonAdapter<Value> =
            ReportUserData_ValueJsonAdapter(Moshi.Builder().build())
    }
}

/**
 * Returns null when the entity is null, holds another prefs id, has no stored value, or its JSON
 * reads as null.
 */
fun PrefsEntity?.toReportUserData(): ReportUserData? {
    if (this == null) return null

    if (id != ReportUserData.id.id) return null

    val rawValue = value_ ?: return null

    val value = ReportUserData.valueJsonAdapter().fromJson(rawValue) ?: return null

    return ReportUserData(value = value)
}

/**
 * Stores the value as JSON under this type's prefs id, the same shape toReportUserData reads back.
 */
fun ReportUserData.toPrefEntity() = PrefsEntity(
    id = id.id,
    value_ = ReportUserData.valueJsonAdapter().toJson(value)
)
