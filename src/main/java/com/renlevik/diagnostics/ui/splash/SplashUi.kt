/*
 * Shows the start screen while SplashViewModel checks the app version and restores a login, then
 * acts on the state it reaches. SplashUi builds the view model once, starts it once, and reacts to
 * its state. Ready passes the chosen configuration to splash.onReady, Deprecated opens a dialog
 * whose actions are closing the application or opening the update link, and Loading adds nothing.
 * The logo and progress spinner stay drawn in every state, with the dialog in its own window above
 * them.
 */
package com.renlevik.diagnostics.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.rememberDialogState
import com.renlevik.diagnostics.BuildConfig
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.database.prefs.PrefsModule
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.utils.openInBrowser

@Composable
fun SplashUi(splash: Splash) {
    val coroutineScope = rememberCoroutineScope()
    // The view model lives as long as this composition and runs its request in the composition's
    // coroutine scope.
    val viewModel = remember {
        SplashViewModel(PrefsModule.providePrefsRepository(), AuthRepository(), coroutineScope)
    }
    // A constant key runs start once on entering the composition, so recompositions do not restart
    // the version check and login.
    LaunchedEffect(true) {
        viewModel.start()
    }
    when (val state = viewModel.state) {
        is SplashViewModel.State.Ready -> LaunchedEffect(state) { splash.onReady(state.configuration) }
        // Composed on every recomposition while the state is Deprecated, which keeps the dialog
        // window in the composition for as long as that state holds.
        SplashViewModel.State.Deprecated -> DeprecatedVersionDialog(splash.onApplicationClose)
        SplashViewModel.State.Loading -> Unit
    }
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.wrapContentSize().align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource("renlevik_ultra_logo.png"),
                contentDescription = "Renlevik Ultra logo",
                modifier = Modifier.size(439.dp, 105.dp),
            )
            Spacer(modifier = Modifier.height(48.dp))
            // No progress value is given, so the indicator keeps spinning until this screen is
            // replaced.
            CircularProgressIndicator()
        }
    }
}

@Composable
private fun DeprecatedVersionDialog(onApplicationClose: () -> Unit) {
    val strings = LocalUiStrings.current
    // Fixed at 658 by 360 dp and not resizable; closing the window calls onApplicationClose just
    // as the close button does.
    Dialog(
        title = strings.appUpdate.deprecatedVersionDialogTitle,
        state = rememberDialogState(size = DpSize(658.dp, 360.dp)),
        resizable = false,
        onCloseRequest = onApplicationClose
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.padding(48.dp).wrapContentSize().align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = strings.appUpdate.deprecatedVersionDialogContentTitle,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h2,
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = strings.appUpdate.deprecatedVersionDialogContentDescription,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h3,
                )
                Spacer(modifier = Modifier.height(48.dp))
                Row(horizontalArrangement = Arrangement.Start) {
                    Button(
                        modifier = Modifier.sizeIn(minWidth = 200.dp, minHeight = 57.dp),
                        onClick = onApplicationClose,
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = MaterialTheme.colors.secondary,
                        ),
                    ) {
                        Text(strings.appUpdate.deprecatedVersionDialogContentActionClose)
                    }
                    Spacer(modifier = Modifier.width(32.dp))
                    // Opens the update link in the browser but does not close the application, so
                    // the dialog stays open until the user closes it.
                    Button(
                        modifier = Modifier.sizeIn(minWidth = 200.dp, minHeight = 57.dp),
                        onClick = { openInBrowser(BuildConfig.appUpdateLink) },
                    ) {
                        Text(strings.appUpdate.deprecatedVersionDialogContentActionUpdate)
                    }
                }
            }
        }
    }
}
