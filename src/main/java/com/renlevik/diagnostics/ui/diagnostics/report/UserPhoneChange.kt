/*
 * Text-change callback that passes the view model a UserPhoneCopy holding the newly typed phone
 * number.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

internal class UserPhoneChange (
    private val viewModel: DiagnosticsReportViewModel
) : (String) -> Unit {
    override fun invoke(input: String) {
        viewModel.updateUserData(UserPhoneCopy(input))
    }
}
