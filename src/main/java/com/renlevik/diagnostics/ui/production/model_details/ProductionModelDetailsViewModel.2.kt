package com.renlevik.diagnostics.ui.production.model_details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.currentSession

@Composable
fun rememberProductionModelDetailsVM(
    canCommunicationManager: CanCommunicationManager,
): ProductionModelDetailsViewModel {
    val coroutineScope = rememberCoroutineScope()
    // Wrapped in State so the view model reads the latest strings after a locale change despite
    // being created only once.
    val strings = rememberUpdatedState(LocalUiStrings.current)
    // The cast throws ClassCastException unless the current session configuration is a
    // SessionConfiguration, so this must only be called under a logged-in session.
    val userSession = (currentSession.current as Configuration.SessionConfiguration).session
    // remember has no keys, so the manager, scope and permission level are captured once; later
    // changes to them are ignored until this leaves composition.
    return remember {
        ProductionModelDetailsViewModel(
            canCommunicationManager = canCommunicationManager,
            viewModelCoroutineScope = coroutineScope,
            strings = strings,
            fwParamsLevel = userSession.loginModel.user.fwParamsLevel,
        )
    }
}
