package com.renlevik.diagnostics.ui.diagnostics.report

// Stores the edited website in the view model's user data.
internal fun websiteValueChanged(viewModel: DiagnosticsReportViewModel): (String) -> Unit = { value ->
    viewModel.updateUserData(userWebsiteUpdate(value))
}
