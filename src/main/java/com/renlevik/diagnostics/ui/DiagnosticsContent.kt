/*
 * Renders a Diagnostics component by passing it unchanged to DiagnosticsUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.diagnostics.Diagnostics
import com.renlevik.diagnostics.ui.diagnostics.DiagnosticsUi

/**
 * Callable as DiagnosticsContent(component) through the invoke operator, holding no state.
 */
internal object DiagnosticsContent {
    @Composable
    operator fun invoke(component: Diagnostics) { DiagnosticsUi(component) }
}
