/*
 * Adapts a retry handler into a no-argument callback; each call hands it the firmware specs held
 * in firmwareFailedArgs.
 */
package com.renlevik.diagnostics.ui.firmware.failed

import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.FirmwareUpdateSpecs

internal class FirmwareFailedRetryAction(
    private val onRetry: (firmwareSpecs: FirmwareUpdateSpecs) -> Unit,
    private val firmwareFailedArgs: Configuration.FirmwareFailedArgs,
) : () -> Unit {
    override fun invoke() {
        onRetry(firmwareFailedArgs.firmwareSpecs)
    }
}
