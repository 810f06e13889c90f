/*
 * Text-change callback that passes the view model a UserNameCopy holding the newly typed name.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

internal class UserNameChange (
    private val viewModel: DiagnosticsReportViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        viewModel.updateUserData(UserNameCopy(input))
    }
}
