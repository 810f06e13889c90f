package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import com.arkivanov.decompose.extensions.compose.jetbrains.stack.Children
import com.renlevik.diagnostics.analytics.AnalyticsLogger
import com.renlevik.diagnostics.data.source.network.NetworkDataSource
import com.renlevik.diagnostics.i18n.RememberUiStrings
import com.renlevik.diagnostics.i18n.localUiStrings
import javax.swing.SwingUtilities

/**
 * Wrap the given [content] into a [RememberUiStrings]  to update the UI when the UI strings are
 * changed.
 */
fun <T : Child> T.asContent(content: @Composable T.() -> Unit): @Composable () -> Unit = {
    RememberUiStrings {
        content()
    }
}

/**
 * Combine the methods [asContent]  and [RememberCurrentSession]  for
 * child configuration that require a session.
 */
fun <T : SessionChild> T.asContent(content: @Composable T.() -> Unit): @Composable () -> Unit = {
    RememberUiStrings {
        // The session wrapper sits inside the strings wrapper, so session content sees the current
        // UI strings.
        RememberCurrentSession(sessionConfiguration) {
            content()
        }
    }
}

/**
 * Initializes the network data source and the analytics logger once, then renders the router's children.
 */
@Composable
fun RootUi(root: Root) {
    RememberUiStrings {
        // Keeps the latest strings readable from the access-denied callback and window title
        // without restarting the effect.
        val strings = rememberUpdatedState(localUiStrings.current)
        // A constant key runs this effect once for the composition, so initialization is not
        // repeated on recomposition.
        LaunchedEffect(true) {
            NetworkDataSource.init(args =
                NetworkDataSource.DataSourceArgs(
                    // a 401 arrives on a network thread; navigation runs on the Swing thread
                    onAccessDenied = { SwingUtilities.invokeLater { root.onAccessDenied(strings.value) } },
                )
            )
            AnalyticsLogger.instance.startLoggerOnGlobalScope()
        }
        Children(
            stack = root.routerState,
        ) {
            it.instance()
            // Runs on each child render, so the title follows both navigation and string changes.
            root.updateWindowTitle(strings.value)
        }
    }
}
