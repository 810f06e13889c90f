/*
 * User transformer that returns user.copy with only address set to the stored value, keeping other
 * fields.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import com.renlevik.diagnostics.ui.diagnostics.report.DiagnosticsReportViewModel.User

internal class UserAddressCopy (
    private val value: String
) : (User) -> User {
    override fun invoke(user: User): User {
        return user.copy(address = value)
    }
}
