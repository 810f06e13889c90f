package com.renlevik.diagnostics.ui.menu

import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

/**
 * The menu; onDisconnected goes back to the Connect screen of the same session once the adapter is
 * disconnected.
 */
class Menu(
    args: Configuration.MenuArgs,
    val goToChangePasswordScreen: () -> Unit,
    val onLoggedOut: () -> Unit,
    val onDisconnected: () -> Unit,
    val goToProductionModelListScreen: () -> Unit,
    val goToReplacementScreen: () -> Unit,
    val goToUpdateScreen: () -> Unit,
    val goToDiagnosticsScreen: () -> Unit,
) : SessionChild(args)
