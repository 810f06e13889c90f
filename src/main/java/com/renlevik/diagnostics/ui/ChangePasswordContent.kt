/*
 * Renders a ChangePassword component by passing it unchanged to ChangePasswordUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.change_password.ChangePassword
import com.renlevik.diagnostics.ui.change_password.ChangePasswordUi

/**
 * The invoke operator makes ChangePasswordContent(component) callable like a composable function.
 */
internal object ChangePasswordContent {
    @Composable
    operator fun invoke(component: ChangePassword) { ChangePasswordUi(component) }
}
