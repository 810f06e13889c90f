@file:JvmName("ReportDestinationKt")

package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsEntity

/**
 * Yields null for a missing row, a row of another id, or a null value.
 */
fun PrefsEntity?.toReportDestination(): ReportDestination? = when {
    this == null -> null
    id != ReportDestination.id.id -> null
    value_ != null -> ReportDestination(value_)
    else -> null
}

fun ReportDestination.toPrefEntity(): PrefsEntity =
    PrefsEntity(id = id.id, value_ = path)
