package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetails
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetailsUi

internal object ComposableSingletonsRootKt19 {
  /**
   * Held once in this object, so every caller gets the same lambda.
   */
  public val lambda9: @Composable (ProductionModelDetails) -> Unit =
      { it ->
        ProductionModelDetailsUi(it)
      }
}
