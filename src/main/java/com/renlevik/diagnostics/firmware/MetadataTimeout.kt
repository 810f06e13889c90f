/*
 * Handles an expired metadata request for RealFirmwareUpdater by writing one debug log line and
 * changing no updater state.
 */
package com.renlevik.diagnostics.firmware

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.log.Log

private suspend fun RealFirmwareUpdater.onMetadataTimeout(
    expired: CanCommunicationManager.Request.Response.Expired
) {
    Log.d("Metadata request timeout reached")
}
