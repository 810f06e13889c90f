package com.renlevik.diagnostics.ui.diagnostics.report

// Returns a copy of the user with only the website replaced.
internal fun userWebsiteUpdate(
    value: String,
): (DiagnosticsReportViewModel.User) -> DiagnosticsReportViewModel.User = { it.copy(website = value) }
