package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Static local: reading it with no provider above fails at once with an error, so every screen
 * that reads it must sit inside RememberCurrentSession.
 */
val CurrentSession = staticCompositionLocalOf<Configuration.SessionConfiguration> { error("No session available!") }
@JvmField val currentSession = CurrentSession

/**
 * Makes the given session the value of CurrentSession for everything composed in content.
 */
@Composable
fun RememberCurrentSession(sessionConfiguration: Configuration.SessionConfiguration, content: @Composable () -> Unit) = CompositionLocalProvider(
    CurrentSession provides sessionConfiguration
) { content.invoke() }
