/*
 * Keeps one composable function value that renders a FirmwareDone by passing it unchanged to
 * FirmwareDoneUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.firmware.done.FirmwareDone
import com.renlevik.diagnostics.ui.firmware.done.FirmwareDoneUi

internal object FirmwareDoneContent {
  public val content: @Composable (FirmwareDone) -> Unit =
      { it ->
        FirmwareDoneUi(it)
      }
}
