package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.production.produce.Produce
import com.renlevik.diagnostics.ui.production.produce.ProduceUi

internal object ComposableSingletonsRootKt3 {
  /**
   * One instance per process, created when this object is first accessed.
   */
  public val lambda11: @Composable (Produce) -> Unit =
      { it ->
        ProduceUi(it)
      }
}
