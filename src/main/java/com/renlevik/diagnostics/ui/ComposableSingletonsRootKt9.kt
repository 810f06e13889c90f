package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.replacement.Replacement
import com.renlevik.diagnostics.ui.replacement.ReplacementUi

internal object ComposableSingletonsRootKt9 {
  /**
   * Forwards Replacement to ReplacementUi; this object holds no other state.
   */
  public val lambda17: @Composable (Replacement) -> Unit =
      { it ->
        ReplacementUi(it)
      }
}
