/*
 * Text-change callback that replaces only the email field of the view model's customer data with
 * the typed text.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

internal class CustomerEmailChange (
    private val viewModel: DiagnosticsReportViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        viewModel.updateCustomerData { it.copy(email = input) }
    }
}
