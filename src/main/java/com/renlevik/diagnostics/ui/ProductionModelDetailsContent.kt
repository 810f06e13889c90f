/*
 * Gives a composable function value that renders a ProductionModelDetails by forwarding it to
 * ProductionModelDetailsUi, so the renderer can be passed around as a value.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetails
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetailsUi

internal object ProductionModelDetailsContent {
  public val content: @Composable (ProductionModelDetails) -> Unit =
      { it ->
        ProductionModelDetailsUi(it)
      }
}
