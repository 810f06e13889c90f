/*
 * Shows the serial-number step of a replacement flow in Compose. A view model, kept across
 * recompositions, supplies a uiState that this code turns into a loading screen, an input form, or
 * a one-time hand-off to the caller. The form sends typed text to onInputChanged and runs search
 * from the button or from the onEnterKeyUp modifier, and it maps any error in Content to a
 * localized message. A Success state goes to onStartProduction, while the secondary button returns
 * the original load result through onToModelSearchFragment.
 */
package com.renlevik.diagnostics.ui.replacement

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.composables.onEnterKeyUp
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.ui.TextStyles

/**
 * The scope from rememberCoroutineScope belongs to this composition and is cancelled when it
 * leaves. remember keyed on loadSuccess builds a new view model only when the key is not equal to
 * the previous one, so recomposing with the same Success reuses the existing instance and its
 * state.
 */
@Composable
fun rememberReplacementSerialViewModel(loadSuccess: ReplacementLoadViewModel.State.Success): ReplacementSerialViewModel =
    rememberCoroutineScope().let { scope ->
        remember(loadSuccess) { ReplacementSerialViewModel(scope, loadSuccess) }
    }

@Composable
fun BoxScope.ReplacementSerialFragment(
    loadSuccess: ReplacementLoadViewModel.State.Success,
    onToModelSearchFragment: (ReplacementLoadViewModel.State.Success) -> Unit,
    onStartProduction: (ReplacementSerialViewModel.State.Success) -> Unit
) {
    rememberReplacementSerialViewModel(loadSuccess).run {
        // Binding uiState to a local val lets each branch use it with its narrowed type.
        when (val uiState = uiState) {
            // Handed on once per result, not on every recomposition
            is ReplacementSerialViewModel.State.Success -> LaunchedEffect(uiState) { onStartProduction(uiState) }

            is ReplacementSerialViewModel.State.Loading -> Loading()

            is ReplacementSerialViewModel.State.Content -> Content(this, uiState, onToModelSearchFragment)
        }
    }
}

@Composable
private fun BoxScope.Content(
    viewModel: ReplacementSerialViewModel,
    content: ReplacementSerialViewModel.State.Content,
    onToModelSearchFragment: (ReplacementLoadViewModel.State.Success) -> Unit
) {
    // The strings come from a composition local, so the texts follow whatever LocalUiStrings
    // provides above this point.
    val strings = LocalUiStrings.current

    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = strings.replacement.serialNumber.serialInputTitle,
            style = MaterialTheme.typography.h4
        )

        Spacer(Modifier.height(24.dp))

        // The field is controlled: it shows content.input, so typed text appears only after
        // onInputChanged updates the state and a recomposition follows.
        TextField(
            modifier = Modifier
                .width(600.dp)
                .align(Alignment.CenterHorizontally)
                .onEnterKeyUp {
                    viewModel.search()
                },
            value = content.input, onValueChange = { viewModel.onInputChanged(it) },
            label = {
                Text(strings.replacement.serialNumber.snDescription)
            }, singleLine = true
        )

        if (content.error != null)
            // Every ErrorDescription kind except Network maps to the generic internal-error text,
            // so only a connection failure gets its own wording.
            Text(
                modifier = Modifier
                    .width(600.dp)
                    .align(Alignment.CenterHorizontally),
                text = when (content.error) {
                    is ReplacementSerialViewModel.State.Content.ErrorNetwork -> when (content.error.repositoryError.description) {
                        is ErrorDescription.AccessDenied -> strings.generic.errorHttpInternal
                        is ErrorDescription.Internal     -> strings.generic.errorHttpInternal
                        is ErrorDescription.Unknown      -> strings.generic.errorHttpInternal
                        is ErrorDescription.Network      -> strings.generic.errorHttpNetworkConnection
                        is ErrorDescription.Message      -> strings.generic.errorHttpInternal
                    }

                    // ErrorNotFound is matched by value, not with is, so it is a single object,
                    // unlike ErrorNetwork, which carries a repositoryError.
                    ReplacementSerialViewModel.State.Content.ErrorNotFound -> strings.replacement.serialNumber.failureReasonNotFound

                },
                color = MaterialTheme.colors.error,
                style = TextStyles.bodySmall
            )

        Spacer(Modifier.height(16.dp))

        // This button calls the same search as the Enter handler on the field.
        Button(
            modifier = Modifier
                .width(265.dp)
                .align(Alignment.CenterHorizontally), onClick = { viewModel.search() }) {
            Text(strings.replacement.serialNumber.searchAction)
        }

        Spacer(Modifier.height(32.dp))

        // This passes the load result the view model was built with, not the typed serial, so the
        // model search starts from the same loaded data.
        Button(
            modifier = Modifier
                .width(265.dp)
                .align(Alignment.CenterHorizontally),
            onClick = {
                onToModelSearchFragment(viewModel.loadSuccess)
            },
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary)
        ) {
            Text(strings.replacement.serialNumber.searchByProductAction)
        }
    }
}

@Composable
private fun BoxScope.Loading() {
    val strings = LocalUiStrings.current

    // Uses the same centered column as Content, so switching between the two states keeps the
    // layout in place.
    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
        Spacer(Modifier.height(24.dp))

        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = strings.generic.loadingInProgress,
            style = MaterialTheme.typography.h2
        )
    }
}
