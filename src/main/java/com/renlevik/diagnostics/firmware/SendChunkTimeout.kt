/*
 * Handles an expired chunk upload request for RealFirmwareUpdater by writing one debug log line,
 * leaving the updater status untouched.
 */
package com.renlevik.diagnostics.firmware

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.log.Log

private suspend fun RealFirmwareUpdater.onSendNextFirmwareChunkTimeout(
    expired: CanCommunicationManager.Request.Response.Expired
) {
    Log.d("Upload get data response timeout reached")
}
