/*
 * Text-change callback that passes the view model a UserEmailCopy holding the newly typed email.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

internal class UserEmailChange (
    private val viewModel: DiagnosticsReportViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        viewModel.updateUserData(UserEmailCopy(input))
    }
}
