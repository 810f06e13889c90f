/*
 * Renders a Menu component by passing it unchanged to MenuUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.menu.Menu
import com.renlevik.diagnostics.ui.menu.MenuUi

/**
 * Callable as MenuContent(component) through the invoke operator.
 */
internal object MenuContent {
    @Composable
    operator fun invoke(component: Menu) { MenuUi(component) }
}
