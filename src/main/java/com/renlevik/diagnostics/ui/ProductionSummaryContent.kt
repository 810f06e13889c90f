/*
 * Keeps a composable lambda that takes a ProductionSummary and renders it by calling
 * ProductionSummaryUi with that same argument.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.production.summary.ProductionSummary
import com.renlevik.diagnostics.ui.production.summary.ProductionSummaryUi

internal object ProductionSummaryContent {
  public val content: @Composable (ProductionSummary) -> Unit =
      { it ->
        ProductionSummaryUi(it)
      }
}
