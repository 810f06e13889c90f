package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.firmware.done.FirmwareDone
import com.renlevik.diagnostics.ui.firmware.done.FirmwareDoneUi

internal object ComposableSingletonsRootKt7 {
  public val lambda15: @Composable (FirmwareDone) -> Unit =
      { it ->
        FirmwareDoneUi(it)
      }
}
