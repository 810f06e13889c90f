/*
 * Creates a DiagnosticsReportViewModel for a composable, tying its coroutines to the composition
 * and taking the current user from the session.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.renlevik.diagnostics.database.prefs.PrefsModule
import com.renlevik.diagnostics.ui.currentSession
import com.renlevik.diagnostics.ui.diagnostics.ReportData

/**
 * Access point per il view model della funzionalità di report
 */
@Composable
fun rememberDiagnosticsReportViewModel(reportData: ReportData): DiagnosticsReportViewModel {

    // This scope is cancelled when the composable leaves the composition, so view model coroutines
    // stop with it.
    val scope = rememberCoroutineScope()
    val session = currentSession.current.session
    // remember has no keys, so the view model is built only once; later changes to reportData or
    // the session are not applied.
    return remember {
        DiagnosticsReportViewModel(
            viewModelCoroutineScope = scope,
            prefsRepository = PrefsModule.providePrefsRepository(),
            currentUser = session.loginModel.user,
            reportData = reportData,
        )
    }
}
