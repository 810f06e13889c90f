/*
 * Exposes a single composable function value that renders a Replacement by passing it unchanged to
 * ReplacementUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.replacement.Replacement
import com.renlevik.diagnostics.ui.replacement.ReplacementUi

internal object ReplacementContent {
  public val content: @Composable (Replacement) -> Unit =
      { it ->
        ReplacementUi(it)
      }
}
