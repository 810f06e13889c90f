/*
 * Exposes a single composable lambda value that renders a given Firmware by handing it straight to
 * FirmwareUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.firmware.Firmware
import com.renlevik.diagnostics.ui.firmware.FirmwareUi

internal object FirmwareContent {
  public val content: @Composable (Firmware) -> Unit =
      { it ->
        FirmwareUi(it)
      }
}
