package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsEntity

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
