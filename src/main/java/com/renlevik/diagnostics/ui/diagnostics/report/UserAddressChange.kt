/*
 * Text-change callback that passes the view model a UserAddressCopy holding the newly typed
 * address.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

internal class UserAddressChange (
    private val viewModel: DiagnosticsReportViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        viewModel.updateUserData(UserAddressCopy(input))
    }
}
