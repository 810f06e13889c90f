/*
 * Shows an editable text field for the customer's name. Its text is read from the view model's UI
 * state. Each edit is sent to updateCustomerData as a copy step.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings

internal class CustomerNameField(
    private val strings: Strings,
    private val viewModel: DiagnosticsReportViewModel
): @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(container: BoxScope) {
        container.TextInput(
            label = strings.diagnostics.reportSummary.formFields.name,
            value = viewModel.uiState.customer.name,
            onValueChange = { value ->
                viewModel.updateCustomerData {
                    // copy changes only the name, so the address, phone and other fields carry
                    // over.
                    it.copy(name = value)
                }
            }
        )
    }
}
