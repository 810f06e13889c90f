package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.firmware.params.FirmwareParams
import com.renlevik.diagnostics.ui.firmware.params.FirmwareParamsUi

internal object ComposableSingletonsRootKt5 {
  /**
   * Same instance on every access, since it is a val on an object.
   */
  public val lambda13: @Composable (FirmwareParams) -> Unit =
      { it ->
        FirmwareParamsUi(it)
      }
}
