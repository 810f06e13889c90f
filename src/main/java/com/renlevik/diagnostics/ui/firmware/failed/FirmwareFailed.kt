/*
 * Holds the arguments and retry and close callbacks for a failed firmware update, passing the
 * session configuration to SessionChild, and a composable that unpacks them into the failure
 * screen.
 */
package com.renlevik.diagnostics.ui.firmware.failed

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.FirmwareUpdateSpecs
import com.renlevik.diagnostics.ui.SessionChild

class FirmwareFailed(
    sessionConfiguration: Configuration.SessionConfiguration,
    val firmwareFailedArgs: Configuration.FirmwareFailedArgs,
    val onRetry: (FirmwareUpdateSpecs) -> Unit,
    val onClose: () -> Unit
) : SessionChild(sessionConfiguration)

@Composable
fun FirmwareFailedUi(firmwareFailed: FirmwareFailed){
    /**
     * Only these three fields reach the screen; the session configuration stays with the
     * SessionChild base.
     */
    FirmwareFailedScreen(
        firmwareFailed.firmwareFailedArgs,
        firmwareFailed.onRetry,
        firmwareFailed.onClose
    )
}
