/*
 * Composable form item that shows the user's address as a text input in the given box scope.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings

internal class UserAddressField (
    private val strings: Strings,
    private val viewModel: DiagnosticsReportViewModel
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(formItemContainer: BoxScope) {
        formItemContainer.TextInput(
            label = strings.diagnostics.reportSummary.formFields.address,
            value = viewModel.uiState.user.address,
            onValueChange = UserAddressChange(viewModel)
        )

    }
}
