package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.ComponentContext

/**
 * Creates the composable content of a child configuration by delegating to [Root.createChild].
 *
 * @see [RootUi]
 */
internal class RouterCreateChild(
    private val root: Root,
) : (Configuration, ComponentContext) -> @Composable () -> Unit {
    /**
     * Builds the content lazily; the returned composable runs only when the router renders this
     * child, using its component context.
     */
    override fun invoke(configuration: Configuration, context: ComponentContext): @Composable () -> Unit =
        root.createChild(configuration, context)
}
