@file:JvmName("FirmwareRunningKt")

package com.renlevik.diagnostics.ui.firmware.running

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.Main

@Composable
fun FirmwareRunningUi(firmwareRunning: FirmwareRunning) {
    // Always uses the shared manager held by Main; no other CAN manager can be passed through
    // here.
    FirmwareRunningScreen(Main.canCommunicationManager, firmwareRunning)
}
