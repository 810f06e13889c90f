/*
 * Draws the main menu and turns its view model's events into navigation. MenuUi creates one
 * MenuViewModel for its composition, asks it once for the adapter serial number, and watches the
 * logout and disconnect state flows. A successful event that is not yet consumed is marked
 * consumed and then handed to the matching Menu callback. The screen shows an adapter card with a
 * disconnect button and one button per feature screen, with the production entry shown only to
 * users who have a manufacturer.
 */
package com.renlevik.diagnostics.ui.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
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
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.database.prefs.PrefsModule
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.ui.Main
import com.renlevik.diagnostics.ui.TextStyles

@Composable
fun MenuUi(menu: Menu) {
    val coroutineScope = rememberCoroutineScope()
    // remember keeps one view model across recompositions, and coroutines it starts in the
    // remembered scope are cancelled when the menu leaves the composition.
    val viewModel = remember {
        MenuViewModel(Main.canCommunicationManager, PrefsModule.providePrefsRepository(), AuthRepository(), coroutineScope)
    }
    // Keyed on a constant, so the serial number is loaded once per entry into the composition, not
    // on each recomposition.
    LaunchedEffect(true) {
        viewModel.loadSerialNumber()
    }
    val logoutState by viewModel.doLogoutState.collectAsState()
    // Reruns whenever a new logout state arrives, and checking and setting consumed keeps the same
    // event from navigating twice if it is seen again. A logout that is not a Success leaves the
    // user on the menu.
    LaunchedEffect(logoutState) {
        val event = logoutState
        if (event != null && !event.consumed && event.result is RepositoryResult.Success) {
            event.consume()
            menu.onLoggedOut()
        }
    }
    val disconnectState by viewModel.doDisconnectState.collectAsState()
    LaunchedEffect(disconnectState) {
        val event = disconnectState
        val result = event?.result
        // Navigation needs both a Success and a true payload, so a Success carrying false keeps
        // the menu open.
        if (event != null && !event.consumed && result is RepositoryResult.Success && result.data) {
            event.consume()
            menu.onDisconnected()
        }
    }
    val strings = LocalUiStrings.current

    RightColumnLayout(
        onChangePasswordClicked = menu.goToChangePasswordScreen,
        onLogoutClicked = { viewModel.doLogout() },
    ) {
        Box(modifier = Modifier.fillMaxSize().padding(48.dp)) {
            Column(
                modifier = Modifier.widthIn(max = 420.dp).align(Alignment.Center),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(24.dp)) {
                        Text(strings.menu.canCardTitle, style = MaterialTheme.typography.h2)
                        Spacer(modifier = Modifier.height(8.dp))
                        Row {
                            Text(strings.menu.canCardSNLabel, style = TextStyles.bodyMediumGray)
                            Spacer(modifier = Modifier.width(8.dp))
                            // Empty until loadSerialNumber has set a value.
                            Text(viewModel.serialNumber ?: "", style = TextStyles.bodyMedium)
                        }
                        Row {
                            Text(strings.menu.canCardTypeLabel, style = TextStyles.bodyMediumGray)
                            Spacer(modifier = Modifier.width(8.dp))
                            Text("Korlan USB2CAN", style = TextStyles.bodyMedium)
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        // Only starts the disconnect; leaving the screen waits for the disconnect
                        // state handled above.
                        Button(
                            onClick = { viewModel.doDisconnect() },
                            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary),
                        ) { Text(strings.menu.canCardDisconnectAction) }
                    }
                }
                // production models belong to a manufacturer, so a user without one cannot open them
                if (menu.sessionConfiguration.session.loginModel.user.manufacturer != null) {
                    MenuEntry(strings.menu.production, menu.goToProductionModelListScreen)
                }
                // The remaining three entries are shown to every user.
                MenuEntry(strings.menu.replacement, menu.goToReplacementScreen)
                MenuEntry(strings.menu.update, menu.goToUpdateScreen)
                MenuEntry(strings.menu.diagnostic, menu.goToDiagnosticsScreen)
            }
        }
    }
}

/**
 * Full-width menu button with a minimum height of 57 dp.
 */
@Composable
private fun MenuEntry(text: String, onClick: () -> Unit) {
    Button(
        modifier = Modifier.fillMaxWidth().sizeIn(minHeight = 57.dp),
        onClick = onClick,
    ) { Text(text) }
}
