/*
 * Login screen: a branding column beside a form whose username, password and request state live in
 * LoginViewModel. doLogin runs from the button and from Enter in either field. Its result arrives
 * through the loginState flow as an event, and a Success event is consumed once and turned into a
 * UserSession for Login.goToConnectScreen. Loading shows a spinner and Error shows a message under
 * the fields. The language selector and app version sit in the form area's bottom-right corner.
 */
package com.renlevik.diagnostics.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.renlevik.diagnostics.BuildConfig
import com.renlevik.diagnostics.composables.app_version.AppVersion
import com.renlevik.diagnostics.composables.onEnterKeyUp
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.i18n.LanguageSelection
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.RememberUiStrings
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.ui.TextStyles
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostics.ui.UserSession
import com.renlevik.diagnostics.utils.openInBrowser

@Composable
fun LoginUi(login: Login) {
    val coroutineScope = rememberCoroutineScope()
    // remember without keys keeps one LoginViewModel, with its own AuthRepository, for as long as
    // this screen stays in the composition, so typed text survives recomposition.
    val viewModel = remember { LoginViewModel(AuthRepository(), coroutineScope) }
    val loginState by viewModel.loginState.collectAsState()
    // consume is called before goToConnectScreen, so a given Success event starts at most one
    // session, even if this effect runs again for the same event.
    LaunchedEffect(loginState) {
        val event = loginState
        val result = event?.result
        if (event != null && !event.consumed && result is RepositoryResult.Success) {
            event.consume()
            login.goToConnectScreen(UserSession(result.data))
        }
    }
    val strings = LocalUiStrings.current

    Row(modifier = Modifier.fillMaxSize()) {
        // The branding column has a fixed 529 dp width; the form area takes the rest of the row.
        Column(modifier = Modifier.width(529.dp).fillMaxHeight()) {
            Spacer(modifier = Modifier.height(57.dp))
            Image(
                painter = painterResource("renlevik_ultra_logo.png"),
                contentDescription = "Renlevik Ultra logo",
                modifier = Modifier.size(439.dp, 105.dp).align(Alignment.CenterHorizontally),
            )
            Spacer(modifier = Modifier.height(32.dp))
            Text(
                text = strings.generic.logoSubtitle,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = TextStyles.logoSubtitle,
            )
        }
        Box(
            modifier = Modifier.fillMaxSize().background(ThemeColors.backgroundGray).padding(48.dp)
        ) {
            // The form is centred in the gray area and capped at 420 dp wide, however wide the
            // window is.
            Column(modifier = Modifier.widthIn(max = 420.dp).align(Alignment.Center)) {
                Text(strings.login.title, style = MaterialTheme.typography.h1)
                Spacer(modifier = Modifier.height(8.dp))
                Text(strings.login.subtitle, style = MaterialTheme.typography.h3)
                Spacer(modifier = Modifier.height(32.dp))
                // A field shows as an error only while emptyFieldError is set and that field is
                // blank. Typing a non-blank value clears the error for that field alone, even
                // while the flag stays set.
                OutlinedTextField(
                    value = viewModel.username,
                    onValueChange = { viewModel.username = it },
                    label = { Text(strings.login.usernameDescription) },
                    isError = viewModel.emptyFieldError && viewModel.username.isBlank(),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().onEnterKeyUp { viewModel.doLogin() },
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Follows the same error rule as the username field. PasswordVisualTransformation
                // masks only what is drawn; viewModel.password holds the plain text.
                OutlinedTextField(
                    value = viewModel.password,
                    onValueChange = { viewModel.password = it },
                    label = { Text(strings.login.passwordDescription) },
                    isError = viewModel.emptyFieldError && viewModel.password.isBlank(),
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth().onEnterKeyUp { viewModel.doLogin() },
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Nothing shows before any attempt (null) or on Success, where the effect above
                // hands the session on.
                when (val result = loginState?.result) {
                    is RepositoryResult.Loading -> CircularProgressIndicator()
                    is RepositoryResult.Error -> Text(
                        text = if (result.description is ErrorDescription.AccessDenied) {
                            strings.login.loginErrorUnauthorized
                        } else {
                            result.description(strings)
                        },
                        color = MaterialTheme.colors.error,
                        style = TextStyles.bodyMedium,
                    )
                    is RepositoryResult.Success, null -> Unit
                }
                Spacer(modifier = Modifier.height(16.dp))
                Button(
                    modifier = Modifier.fillMaxWidth().sizeIn(minHeight = 57.dp),
                    onClick = { viewModel.doLogin() },
                ) { Text(strings.login.loginAction) }
                Spacer(modifier = Modifier.height(16.dp))
                Row {
                    Text(strings.login.passwordRecoveryLabel, style = TextStyles.bodyMedium)
                    Spacer(modifier = Modifier.width(4.dp))
                    // Only this second text is clickable; it opens
                    // BuildConfig.passwordRecoveryLink with openInBrowser, while the label before
                    // it is plain text.
                    Text(
                        text = strings.login.passwordRecoveryAction,
                        modifier = Modifier.clickable { openInBrowser(BuildConfig.passwordRecoveryLink) },
                        color = ThemeColors.primary,
                        style = TextStyles.bodyMedium.copy(
                            fontWeight = FontWeight.SemiBold,
                            textDecoration = TextDecoration.Underline
                        ),
                    )
                }
            }
            // Aligned to BottomEnd inside the padded Box, and drawn after the form column, so it
            // stacks above the form if the two overlap.
            LanguageAndVersion(Modifier.align(Alignment.BottomEnd))
        }
    }
}

/**
 * The language choice with its label, above the app version; shown before the menu is reached.
 */
@Composable
fun LanguageAndVersion(modifier: Modifier = Modifier) {
    val strings = LocalUiStrings.current
    Column(modifier = modifier, horizontalAlignment = Alignment.End) {
        Text(strings.generic.languageSelectionLabel, style = TextStyles.bodyMediumGray)
        Spacer(modifier = Modifier.height(4.dp))
        // RememberUiStrings provides the language view model to LanguageSelection. The 200 dp box
        // fixes the selector's width, and the Column's End alignment keeps it at the right edge.
        Box(modifier = Modifier.width(200.dp)) { RememberUiStrings { languageViewModel -> LanguageSelection(languageViewModel) } }
        Spacer(modifier = Modifier.height(16.dp))
        AppVersion()
    }
}
