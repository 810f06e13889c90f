package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.firmware.running.FirmwareRunning
import com.renlevik.diagnostics.ui.firmware.running.FirmwareRunningUi

internal object ComposableSingletonsRootKt6 {
  /**
   * Passes FirmwareRunning through unchanged; any behaviour lives in FirmwareRunningUi.
   */
  public val lambda14: @Composable (FirmwareRunning) -> Unit =
      { it ->
        FirmwareRunningUi(it)
      }
}
