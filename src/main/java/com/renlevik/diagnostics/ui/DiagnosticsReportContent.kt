/*
 * Renders a DiagnosticsReport component by passing it unchanged to DiagnosticsReportUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.diagnostics.report.DiagnosticsReport
import com.renlevik.diagnostics.ui.diagnostics.report.DiagnosticsReportUi

/**
 * Callable as DiagnosticsReportContent(component) through the invoke operator, holding no state of
 * its own.
 */
internal object DiagnosticsReportContent {
    @Composable
    operator fun invoke(component: DiagnosticsReport) { DiagnosticsReportUi(component) }
}
