package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDao

/**
 * A preference holding one path string, stored under the REPORT_DESTINATION row id.
 */
class ReportDestination(val path: String) : Pref(id) {
    companion object {
        val id = PrefsDatabaseDao.PrefId.REPORT_DESTINATION
    }
}
