/*
 * Exposes one composable function value that draws a Produce by delegating directly to ProduceUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.production.produce.Produce
import com.renlevik.diagnostics.ui.production.produce.ProduceUi

internal object ProduceContent {
  public val content: @Composable (Produce) -> Unit =
      { it ->
        ProduceUi(it)
      }
}
