package com.renlevik.diagnostics.ui.diagnostics

import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

/**
 * The callbacks are held here so that DiagnosticsUi can forward them to the screen.
 */
class Diagnostics(
    sessionConfiguration: Configuration.SessionConfiguration,
    val onGenerateReportClicked: (reportData: ReportData) -> Unit,
    val onBack: () -> Unit,
) : SessionChild(sessionConfiguration)
