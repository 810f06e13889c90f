/*
 * Adds a key modifier that runs an action when Enter is released.
 */
package com.renlevik.diagnostics.composables

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

fun Modifier.onEnterKeyUp(action: () -> Unit): Modifier =
    onKeyEvent { keyEvent ->
        (keyEvent.key == Key.Enter && keyEvent.type == KeyEventType.KeyUp).apply {
            // Because apply yields the Boolean itself, only Enter key-up is reported as consumed,
            // and other events pass on.
            if (this) action()
        }
    }
