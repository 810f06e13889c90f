/*
 * Composable form item that shows the user's phone number as a text input in the given box scope.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings

internal class UserPhoneField (
    private val strings: Strings,
    private val viewModel: DiagnosticsReportViewModel
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(formItemContainer: BoxScope) {
        formItemContainer.TextInput(
            label = strings.diagnostics.reportSummary.formFields.phoneNumber,
            value = viewModel.uiState.user.phone,
            onValueChange = UserPhoneChange(viewModel)
        )

    }
}
