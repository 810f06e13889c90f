package com.renlevik.diagnostics.ui.connect

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

/**
 * The adapter connection screen; goToMenuScreen receives the connected manager.
 */
class Connect(
    args: Configuration.ConnectArgs,
    val goToChangePasswordScreen: () -> Unit,
    val onLoggedOut: () -> Unit,
    val goToMenuScreen: (CanCommunicationManager) -> Unit,
) : SessionChild(args)
