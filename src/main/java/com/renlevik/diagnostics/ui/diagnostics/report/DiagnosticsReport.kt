/*
 * Connects a session-bound report holder to its screen, which receives the holder's report
 * arguments and back callback directly.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

/**
 * The session configuration goes only to SessionChild and is not kept as a field here.
 */
class DiagnosticsReport(
    sessionConfiguration: Configuration.SessionConfiguration,
    val diagnosticsReportArgs: Configuration.DiagnosticsReportArgs,
    val onBack: () -> Unit
) : SessionChild(sessionConfiguration)

/**
 * Holds no state of its own; it only unpacks the holder.
 */
@Composable
fun DiagnosticsReportUi(diagnosticsReport: DiagnosticsReport) {
    DiagnosticsReportScreen(diagnosticsReport.diagnosticsReportArgs, diagnosticsReport.onBack)
}
