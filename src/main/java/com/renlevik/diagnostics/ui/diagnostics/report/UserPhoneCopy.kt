/*
 * User transformer that returns user.copy with only phone set to the stored value, keeping other
 * fields.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import com.renlevik.diagnostics.ui.diagnostics.report.DiagnosticsReportViewModel.User

internal class UserPhoneCopy (
    private val value: String
) : (User) -> User {
    override fun invoke(user: User): User {
        return user.copy(phone = value)
    }
}
