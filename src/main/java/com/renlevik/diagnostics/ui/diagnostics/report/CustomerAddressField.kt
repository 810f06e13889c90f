/*
 * Shows an editable text field for the customer's address. Its text comes from the view model's UI
 * state. Each edit goes to updateCustomerData as a function that builds an updated customer.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings

internal class CustomerAddressField(
    private val strings: Strings,
    private val viewModel: DiagnosticsReportViewModel
): @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(container: BoxScope) {
        container.TextInput(
            label = strings.diagnostics.reportSummary.formFields.address,
            value = viewModel.uiState.customer.address,
            onValueChange = { value ->
                viewModel.updateCustomerData {
                    // copy replaces only the address and keeps the customer's other fields.
                    it.copy(address = value)
                }
            }
        )
    }
}
