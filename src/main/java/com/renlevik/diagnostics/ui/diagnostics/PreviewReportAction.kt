/*
 * No-op report callback for previews; any ReportData given is discarded.
 */
package com.renlevik.diagnostics.ui.diagnostics

internal val previewReportAction: (ReportData) -> Unit =
    { }
