/*
 * Renders a Connect component by passing it unchanged to ConnectUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.connect.Connect
import com.renlevik.diagnostics.ui.connect.ConnectUi

/**
 * Callable as ConnectContent(component) through the invoke operator.
 */
internal object ConnectContent {
    @Composable
    operator fun invoke(component: Connect) { ConnectUi(component) }
}
