/*
 * Renders a Splash component by passing it unchanged to SplashUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.splash.Splash
import com.renlevik.diagnostics.ui.splash.SplashUi

/**
 * Callable as SplashContent(component) through the invoke operator.
 */
internal object SplashContent {
    @Composable
    operator fun invoke(component: Splash) { SplashUi(component) }
}
