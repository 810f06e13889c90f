/*
 * User transformer that returns user.copy with only email set to the stored value, keeping other
 * fields.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import com.renlevik.diagnostics.ui.diagnostics.report.DiagnosticsReportViewModel.User

internal class UserEmailCopy (
    private val value: String
) : (User) -> User {
    override fun invoke(user: User): User {
        return user.copy(email = value)
    }
}
