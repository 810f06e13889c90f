package com.renlevik.diagnostics.ui.change_password

import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

/**
 * The password change screen; close leaves it, after a change or without one.
 */
class ChangePassword(
    arguments: Configuration.ChangePasswordArgs,
    val close: () -> Unit,
) : SessionChild(arguments)
