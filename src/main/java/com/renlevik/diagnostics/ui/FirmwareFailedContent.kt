/*
 * Provides a stored composable lambda, so a FirmwareFailed can be drawn by FirmwareFailedUi
 * wherever a composable function value is expected.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.firmware.failed.FirmwareFailed
import com.renlevik.diagnostics.ui.firmware.failed.FirmwareFailedUi

internal object FirmwareFailedContent {
  public val content: @Composable (FirmwareFailed) -> Unit =
      { it ->
        FirmwareFailedUi(it)
      }
}
