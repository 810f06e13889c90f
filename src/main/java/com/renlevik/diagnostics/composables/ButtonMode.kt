/*
 * Picks either no button or a labelled button, enabled by default, with a click handler.
 */
package com.renlevik.diagnostics.composables

sealed class ButtonMode {
    object None : ButtonMode()

    class Show(
        val text: String,
        val enabled: Boolean = true,
        val onClick: () -> Unit
    ) : ButtonMode()
}
