/*
 * Draws the adapter connection screen around a ConnectViewModel that lives as long as the
 * composition. On entry it loads the stored serial number; typing edits it, and Enter or the
 * button calls doConnect. Two effects react to the view model: an unconsumed successful logout
 * calls onLoggedOut, and a Success connect state hands its CanCommunicationManager to
 * goToMenuScreen. The connect state also marks the field as in error and chooses the message shown
 * under it.
 */
package com.renlevik.diagnostics.ui.connect

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renlevik.diagnostics.composables.RightColumnLayout
import com.renlevik.diagnostics.composables.onEnterKeyUp
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.database.prefs.PrefsModule
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.ui.TextStyles
import com.renlevik.diagnostics.ui.login.LanguageAndVersion

@Composable
fun ConnectUi(connect: Connect) {
    val coroutineScope = rememberCoroutineScope()
    val viewModel = remember {
        ConnectViewModel(PrefsModule.providePrefsRepository(), AuthRepository(), coroutineScope)
    }
    // The key is a constant, so the serial number is loaded once each time the screen enters the
    // composition, not on every recomposition.
    LaunchedEffect(true) {
        viewModel.loadSerialNumber()
    }
    val logoutState by viewModel.doLogoutState.collectAsState()
    LaunchedEffect(logoutState) {
        val event = logoutState
        // Only an unconsumed success logs out. It is consumed first, so the same event cannot call
        // onLoggedOut again.
        if (event != null && !event.consumed && event.result is RepositoryResult.Success) {
            event.consume()
            connect.onLoggedOut()
        }
    }
    val connectState = viewModel.connectState
    // This effect has no consumed flag; it runs for each connectState value that differs from the
    // previous one.
    LaunchedEffect(connectState) {
        if (connectState is ConnectViewModel.ConnectResult.Success) {
            // connectState is a local val, so the is-check smart casts it and gives access to its
            // manager.
            connect.goToMenuScreen(connectState.canCommunicationManager)
        }
    }
    val strings = LocalUiStrings.current

    RightColumnLayout(
        onChangePasswordClicked = connect.goToChangePasswordScreen,
        onLogoutClicked = { viewModel.doLogout() },
    ) {
        Box(modifier = Modifier.fillMaxSize().padding(48.dp)) {
            Column(modifier = Modifier.widthIn(max = 420.dp).align(Alignment.Center)) {
                Text(strings.connect.title, style = MaterialTheme.typography.h1)
                Spacer(modifier = Modifier.height(8.dp))
                Text(strings.connect.subtitle, style = MaterialTheme.typography.h3)
                Spacer(modifier = Modifier.height(32.dp))
                // The field shows empty text while no serial number is loaded; each edit stores
                // the typed text in the view model.
                OutlinedTextField(
                    value = viewModel.serialNumber ?: "",
                    onValueChange = { viewModel.serialNumber = it },
                    label = { Text(strings.connect.snDescription) },
                    isError = connectState is ConnectViewModel.ConnectResult.Invalid,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().onEnterKeyUp { viewModel.doConnect() },
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The when has no else branch and covers every result type plus null, so a new
                // ConnectResult case will not compile here until it gets a message.
                val error = when (connectState) {
                    ConnectViewModel.ConnectResult.Invalid -> strings.connect.invalidSnFormat
                    ConnectViewModel.ConnectResult.Failed -> strings.connect.connectionFailed
                    is ConnectViewModel.ConnectResult.Success, null -> null
                }
                error?.let {
                    Text(it, color = MaterialTheme.colors.error, style = TextStyles.bodyMedium)
                    Spacer(modifier = Modifier.height(16.dp))
                }
                Button(
                    modifier = Modifier.fillMaxWidth().sizeIn(minHeight = 57.dp),
                    onClick = { viewModel.doConnect() },
                ) { Text(strings.connect.connectAction) }
            }
            // LanguageAndVersion sits in the bottom right corner of the padded outer box, outside
            // the width-capped column.
            LanguageAndVersion(Modifier.align(Alignment.BottomEnd))
        }
    }
}
