/*
 * Reduces a WD request outcome to a yes/no answer: only a Received response counts, so a
 * sent-only, expired or any other outcome yields false.
 */
package com.renlevik.diagnostics.firmware

import com.renlevik.diagnostics.communication.CanCommunicationManager

internal fun RealFirmwareUpdater.isWdResponseReceived(
    it: CanCommunicationManager.Request.Response<CanCommunicationManager.ProtocolResponse.WdResponse>
): Boolean {
    return when (it) {
        is CanCommunicationManager.Request.Response.Received<CanCommunicationManager.ProtocolResponse.WdResponse> -> {
            true
        }
        else -> false
    }
}
