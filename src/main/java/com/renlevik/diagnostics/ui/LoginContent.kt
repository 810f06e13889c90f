/*
 * Renders a Login component by passing it unchanged to LoginUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.login.Login
import com.renlevik.diagnostics.ui.login.LoginUi

/**
 * Callable as LoginContent(component) through the invoke operator.
 */
internal object LoginContent {
    @Composable
    operator fun invoke(component: Login) { LoginUi(component) }
}
