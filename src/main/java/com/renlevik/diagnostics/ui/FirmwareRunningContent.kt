/*
 * Holds a composable lambda that renders a FirmwareRunning through FirmwareRunningUi; being a val
 * on an object, it is created once and shared by every caller.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.firmware.running.FirmwareRunning
import com.renlevik.diagnostics.ui.firmware.running.FirmwareRunningUi

internal object FirmwareRunningContent {
  public val content: @Composable (FirmwareRunning) -> Unit =
      { it ->
        FirmwareRunningUi(it)
      }
}
