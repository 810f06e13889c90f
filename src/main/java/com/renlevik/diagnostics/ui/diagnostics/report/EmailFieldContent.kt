package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings

// Form item content for the user's e-mail address.
internal fun emailFieldContent(
    strings: Strings,
    viewModel: DiagnosticsReportViewModel,
): @Composable BoxScope.() -> Unit = {
    TextInput(
        label = strings.diagnostics.reportSummary.formFields.emailAddress,
        value = viewModel.uiState.user.email,
        onValueChange = { value -> viewModel.updateUserData { it.copy(email = value) } }
    )
}
