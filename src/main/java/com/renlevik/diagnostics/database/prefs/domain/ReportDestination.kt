/*
 * Maps a destination path string to and from a PrefsEntity row keyed by REPORT_DESTINATION.
 */
package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDao
import com.renlevik.diagnostics.database.prefs.PrefsEntity

class ReportDestination(val path: String) : Pref(id) {
    companion object {
        val id = PrefsDatabaseDao.PrefId.REPORT_DESTINATION
    }
}

/**
 * Yields null for no row, another preference's row, or a null stored value.
 */
fun PrefsEntity?.toReportDestination(): ReportDestination? = when {
    this == null -> null
    id != ReportDestination.id.id -> null
    value_ != null -> ReportDestination(value_)
    else -> null
}

fun ReportDestination.toPrefEntity(): PrefsEntity =
    PrefsEntity(id = id.id, value_ = path)
