package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings

// Form item content for the user's website.
internal fun websiteFieldContent(
    strings: Strings,
    viewModel: DiagnosticsReportViewModel,
): @Composable BoxScope.() -> Unit = {
    TextInput(
        label = strings.diagnostics.reportSummary.formFields.website,
        value = viewModel.uiState.user.website,
        onValueChange = websiteValueChanged(viewModel)
    )
}
