package com.renlevik.diagnostics.ui.diagnostics.report

/**
 * Loads user data from database preferences or default data if no user data is available
 */
internal suspend fun DiagnosticsReportViewModel.loadUserData() {
    // A null result means nothing was saved yet, so the defaults are used instead.
    val reportUserData = prefsRepository.getReportUserData()
    if (reportUserData != null) {
        updateUserData { reportUserData.toUserData() }
    } else {
        updateUserData { defaultUserData() }
    }
}
