package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.firmware.Firmware
import com.renlevik.diagnostics.ui.firmware.FirmwareUi

internal object ComposableSingletonsRootKt4 {
  /**
   * Forwards the Firmware argument to FirmwareUi; callers must run it in composition.
   */
  public val lambda12: @Composable (Firmware) -> Unit =
      { it ->
        FirmwareUi(it)
      }
}
