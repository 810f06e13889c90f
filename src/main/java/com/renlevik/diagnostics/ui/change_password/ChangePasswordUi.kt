/*
 * Draws the password change screen and ties it to a ChangePasswordViewModel that is kept across
 * recompositions. The three password fields and the button all submit through doChangePassword,
 * and pressing Enter in any field counts as submitting. The request state collected from the view
 * model drives the progress indicator and the error line, and on success it closes the screen. A
 * success event is consumed before close is called, so one result closes the screen only once.
 */
package com.renlevik.diagnostics.ui.change_password

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.renlevik.diagnostics.composables.CustomAppBar
import com.renlevik.diagnostics.composables.onEnterKeyUp
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.ui.TextStyles
import com.renlevik.diagnostics.ui.ThemeColors

@Composable
fun ChangePasswordUi(changePassword: ChangePassword) {
    // Compose cancels this scope when the screen leaves the composition, and it is the scope given
    // to the view model.
    val coroutineScope = rememberCoroutineScope()
    // remember without keys keeps one view model, and with it the typed passwords, for as long as
    // the screen stays composed.
    val viewModel = remember { ChangePasswordViewModel(AuthRepository(), coroutineScope) }
    val changePasswordState by viewModel.changePasswordState.collectAsState()
    // Keyed on the state, this effect runs again for each new value. Only an unconsumed Success
    // closes the screen; Loading and Error values leave it open.
    LaunchedEffect(changePasswordState) {
        // Copied to a local val because a delegated property cannot be smart cast; the local makes
        // the null and type checks below hold.
        val event = changePasswordState
        if (event != null && !event.consumed && event.result is RepositoryResult.Success) {
            event.consume()
            changePassword.close()
        }
    }
    val strings = LocalUiStrings.current

    Column(modifier = Modifier.fillMaxSize()) {
        CustomAppBar(strings.changePassword.title, true, changePassword.close)
        Divider()
        Box(modifier = Modifier.fillMaxSize().background(ThemeColors.backgroundGray)) {
            // The content is at most 420dp wide and centred in the gray area.
            Column(modifier = Modifier.widthIn(max = 420.dp).align(Alignment.Center)) {
                Text(strings.changePassword.passwordRequirements, style = TextStyles.bodyMediumGray)
                Spacer(modifier = Modifier.height(24.dp))
                // Enter in each field calls doChangePassword, the same call the button makes.
                PasswordField(viewModel.oldPassword, strings.changePassword.oldPasswordDescription, false,
                    { viewModel.oldPassword = it }, viewModel::doChangePassword)
                Spacer(modifier = Modifier.height(16.dp))
                PasswordField(viewModel.newPassword, strings.changePassword.newPasswordDescription, false,
                    { viewModel.newPassword = it }, viewModel::doChangePassword)
                Spacer(modifier = Modifier.height(16.dp))
                // Only the confirmation field is marked as in error when the new passwords differ.
                PasswordField(viewModel.newPasswordConfirm, strings.changePassword.newPasswordConfirmDescription,
                    viewModel.noMatchError, { viewModel.newPasswordConfirm = it }, viewModel::doChangePassword)
                Spacer(modifier = Modifier.height(16.dp))
                val result = changePasswordState?.result
                // The mismatch message comes first and hides any request error. A network failure
                // shows its own description, and every other error shows the generic
                // change-password message. No result, or a result that is not an error, shows
                // nothing.
                val error = when {
                    viewModel.noMatchError -> strings.changePassword.validationErrorNoMatch
                    result !is RepositoryResult.Error -> null
                    result.description is ErrorDescription.Network -> result.description(strings)
                    else -> strings.changePassword.changePasswordError
                }
                error?.let {
                    Text(it, color = MaterialTheme.colors.error, style = TextStyles.bodyMedium)
                    Spacer(modifier = Modifier.height(16.dp))
                }
                // The spinner is shown only while the request's result is Loading.
                if (result is RepositoryResult.Loading) {
                    CircularProgressIndicator()
                    Spacer(modifier = Modifier.height(16.dp))
                }
                Button(
                    modifier = Modifier.fillMaxWidth().sizeIn(minHeight = 57.dp),
                    onClick = { viewModel.doChangePassword() },
                ) { Text(strings.changePassword.changePasswordAction) }
            }
        }
    }
}

/**
 * One masked, single-line field. PasswordVisualTransformation changes only what is drawn, so value
 * and onValueChange still carry the plain text, and onEnter is passed to the onEnterKeyUp
 * modifier.
 */
@Composable
private fun PasswordField(
    value: String,
    label: String,
    isError: Boolean,
    onValueChange: (String) -> Unit,
    onEnter: () -> Unit,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        isError = isError,
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        modifier = Modifier.fillMaxWidth().onEnterKeyUp(onEnter),
    )
}
