/*
 * Wraps FirmwareParamsUi in a composable function value that takes a FirmwareParams and forwards
 * it with no other work.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.firmware.params.FirmwareParams
import com.renlevik.diagnostics.ui.firmware.params.FirmwareParamsUi

internal object FirmwareParamsContent {
  public val content: @Composable (FirmwareParams) -> Unit =
      { it ->
        FirmwareParamsUi(it)
      }
}
