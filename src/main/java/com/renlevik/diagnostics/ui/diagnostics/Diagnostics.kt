/*
 * Defines the diagnostics session child that stores the report and back callbacks, and the
 * composable entry point that hands them to DiagnosticsScreen.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.Main
import com.renlevik.diagnostics.ui.SessionChild

/**
 * The session configuration goes only to the SessionChild superclass; the two callbacks are kept
 * as properties so DiagnosticsUi can forward them.
 */
class Diagnostics(
    sessionConfiguration: Configuration.SessionConfiguration,
    val onGenerateReportClicked: (reportData: ReportData) -> Unit,
    val onBack: () -> Unit,
) : SessionChild(sessionConfiguration)

@Composable
fun DiagnosticsUi(diagnostics: Diagnostics) {
    // The CAN manager comes from the global Main, not from the diagnostics configuration.
    DiagnosticsScreen(
        Main.canCommunicationManager,
        diagnostics.onGenerateReportClicked,
        diagnostics.onBack,
    )
}
