/*
 * Decides whether the upload setup exchange is over: a received response ends it only when its
 * opcode is 0x85, a request that is merely Sent keeps it open, and any other outcome, such as
 * Expired, also ends it.
 */
package com.renlevik.diagnostics.firmware

import com.renlevik.diagnostics.communication.CanCommunicationManager

internal fun RealFirmwareUpdater.isUploadSetupFinished(
    response: CanCommunicationManager.Request.Response<CanCommunicationManager.ProtocolResponse.WdResponse>
): Boolean {
    when (response) {
        is CanCommunicationManager.Request.Response.Received<CanCommunicationManager.ProtocolResponse.WdResponse> -> {
            if (response.response.message.opc == 0x85.toByte()) {
                return true
            }
            return false
        }
        CanCommunicationManager.Request.Response.Sent -> {
            return false
        }
        else -> return true
    }
}
