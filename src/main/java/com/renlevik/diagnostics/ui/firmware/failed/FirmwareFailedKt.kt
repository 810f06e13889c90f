@file:JvmName("FirmwareFailedKt")

package com.renlevik.diagnostics.ui.firmware.failed

import androidx.compose.runtime.Composable

/**
 * Stateless wrapper: passes only args and callbacks, so the screen holds no reference to the node.
 */
@Composable
fun FirmwareFailedUi(firmwareFailed: FirmwareFailed){
    FirmwareFailedScreen(
        firmwareFailed.firmwareFailedArgs,
        firmwareFailed.onRetry,
        firmwareFailed.onClose
    )
}
