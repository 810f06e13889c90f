@file:JvmName("DiagnosticsReportKt")

package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.runtime.Composable

/**
 * Renders the report screen from this child's stored arguments and back callback.
 */
@Composable
fun DiagnosticsReportUi(menu: DiagnosticsReport) {
    DiagnosticsReportScreen(menu.diagnosticsReportArgs, menu.onBack)
}
