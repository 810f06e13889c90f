package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.ui.currentSession

@Composable
fun rememberProductionSummaryVM(canCommunicationManager: CanCommunicationManager): ProductionSummaryViewModel {
    // This scope is cancelled when the composable leaves composition, which also stops the view
    // model's work.
    val coroutineScope = rememberCoroutineScope()
    val userSession = currentSession.current.session

    // The view model is built once per composition; later changes to the manager, scope or
    // fwParamsLevel do not rebuild it.
    return remember {
        ProductionSummaryViewModel(
            canCommunicationManager,
            coroutineScope,
            userSession.loginModel.user.fwParamsLevel
        )
    }
}
