/*
 * Stores a composable lambda that takes a ProductionKitList and passes it to ProductionKitListUi;
 * its public modifier is limited by the internal object.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.production.renlevik_kit.ProductionKitList
import com.renlevik.diagnostics.ui.production.renlevik_kit.ProductionKitListUi

internal object ProductionKitListContent {
  public val content: @Composable (ProductionKitList) -> Unit =
      { it ->
        ProductionKitListUi(it)
      }
}
