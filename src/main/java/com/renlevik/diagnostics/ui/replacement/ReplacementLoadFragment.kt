/*
 * Runs the replacement flow's loading step inside a Box. A view model is kept for each
 * CanCommunicationManager, and its load() is started once on first composition. The screen then
 * draws whichever state viewModel.uiState holds: a spinner while loading, or a message with a
 * retry button on failure. A success result is not drawn but passed to the caller's onSuccess.
 */
package com.renlevik.diagnostics.ui.replacement

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.formatString
import com.renlevik.diagnostics.ui.replacement.ReplacementLoadViewModel.State
import kotlinx.coroutines.CoroutineScope

@Composable
private fun rememberReplacementLoadViewModel(
    canCommunicationManager: CanCommunicationManager,
): ReplacementLoadViewModel {
    // This scope belongs to the composition, so coroutines the view model launches through it are
    // cancelled when the fragment leaves the composition.
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    // Keyed on the manager, so the same view model survives recomposition. Passing a different
    // manager instance builds a fresh view model, which starts from its own initial state.
    return remember(canCommunicationManager) {
        ReplacementLoadViewModel(canCommunicationManager, coroutineScope)
    }
}

@Composable
fun BoxScope.ReplacementLoadFragment(
    canCommunicationManager: CanCommunicationManager,
    onSuccess: (State.Success) -> Unit,
) {
    val viewModel = rememberReplacementLoadViewModel(canCommunicationManager)
    // Start loading once when the fragment enters the composition
    LaunchedEffect(true) { viewModel.load() }

    val uiState = viewModel.uiState
    // Success is not drawn here: it is handed to onSuccess once per result.
    when (uiState) {
        // Any state other than these three falls to the else branch and leaves the box empty.
        State.Loading -> Loading()
        is State.Failure -> Failure(viewModel, uiState)
        is State.Success -> LaunchedEffect(uiState) { onSuccess(uiState) }
        else -> {}
    }
}

@Composable
private fun BoxScope.Loading() {
    val strings = LocalUiStrings.current
    // The Column is centred in the Box and wraps its content. Each child centres itself
    // horizontally with its own align modifier, which overrides the Column's Start alignment.
    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(alignment = Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally),
        )

        Spacer(Modifier.height(24.dp))

        Text(
            text = strings.generic.loadingInProgress,
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h2,
        )
    }
}

@Composable
private fun BoxScope.Failure(
    viewModel: ReplacementLoadViewModel,
    failure: State.Failure,
) {
    val strings = LocalUiStrings.current
    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(alignment = Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = strings.replacement.load.failureTitle,
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h2,
        )

        Spacer(Modifier.height(8.dp))

        // The reason line depends on the error subtype, and the when must cover every subtype of
        // failure.error. Only NotFound carries data: its serialNumber is filled into the localized
        // template through formatString.
        Text(
            text = when (val error = failure.error) {
                is State.Failure.CommunicationWithDeviceFailed -> strings.replacement.load.failureReasonCommunication
                is State.Failure.Download -> strings.replacement.load.failureReasonDownload
                is State.Failure.NotFound -> {
                  formatString(strings.replacement.load.failureReasonNotFound, error.serialNumber)
                }
            },
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h3,
        )

        Spacer(Modifier.height(48.dp))

        // Retry calls load() again on the same remembered view model, so a new attempt reuses the
        // manager and scope. The minimum width and height keep the button a fixed minimum size
        // even with a short label.
        Button(
            onClick = { viewModel.load() },
            modifier = Modifier
                .sizeIn(minWidth = 265.dp, minHeight = 57.dp)
                .align(Alignment.CenterHorizontally),
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary),
        ) {
            Text(strings.replacement.load.retryAction)
        }
    }
}
