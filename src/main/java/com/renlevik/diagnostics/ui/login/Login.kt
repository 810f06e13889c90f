package com.renlevik.diagnostics.ui.login

import com.renlevik.diagnostics.ui.Child
import com.renlevik.diagnostics.ui.UserSession

/**
 * The login screen; it hands the new session on when the user has logged in.
 */
class Login(
    val goToConnectScreen: (UserSession) -> Unit
) : Child()
