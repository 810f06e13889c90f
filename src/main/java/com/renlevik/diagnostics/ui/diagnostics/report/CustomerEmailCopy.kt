/*
 * Used as a function that returns a copy of a customer with the held email and every other field
 * unchanged.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

internal class CustomerEmailCopy(
    private val value: String
): (DiagnosticsReportViewModel.Customer) -> DiagnosticsReportViewModel.Customer {
    override fun invoke(customer: DiagnosticsReportViewModel.Customer) = customer.copy(
        email = value
    )
}
