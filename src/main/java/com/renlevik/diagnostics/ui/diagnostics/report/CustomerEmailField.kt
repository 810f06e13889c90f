/*
 * Composable form item that shows the customer email as a text input inside the given box scope.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings

internal class CustomerEmailField (
    private val strings: Strings,
    private val viewModel: DiagnosticsReportViewModel
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(
        formItemContainer: BoxScope
    ) {
        formItemContainer.TextInput(
            label = strings.diagnostics.reportSummary.formFields.emailAddress,
            value = viewModel.uiState.customer.email,
            onValueChange = CustomerEmailChange(viewModel)
        )

    }
}
