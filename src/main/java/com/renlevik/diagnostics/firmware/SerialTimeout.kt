/*
 * Handles an expired serial request for RealFirmwareUpdater by writing one debug log line and
 * nothing else.
 */
package com.renlevik.diagnostics.firmware

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.log.Log

private suspend fun RealFirmwareUpdater.onSerialTimeout(
    expired: CanCommunicationManager.Request.Response.Expired
) {
    Log.d("Serial request timeout reached")
}
