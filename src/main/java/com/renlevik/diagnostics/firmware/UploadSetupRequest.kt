/*
 * Sends one REQ_UPLOAD_SETUP bootloader command for nodeId and hwAndSlotId through the WD queue
 * and returns its outcome unchanged; repeatNumber only tags the log lines.
 */
package com.renlevik.diagnostics.firmware

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.wdprotocol.CommandAssembler
import com.renlevik.log.Log
import kotlinx.coroutines.yield

internal suspend fun RealFirmwareUpdater.sendUploadSetupRequest(
    repeatNumber: Int,
    nodeId: Byte,
    hwAndSlotId: Byte,
): CanCommunicationManager.Request.Response<CanCommunicationManager.ProtocolResponse.WdResponse> {
    // yield() lets a pending cancellation take effect and lets other coroutines run before each
    // try is sent.
    yield()
    Log.d("#$repeatNumber try to send REQ_UPLOAD_SETUP")

    return canCommunicationManager
        .enqueueWdMessageSuspend(
            CanCommunicationManager.ProtocolMessage.Wd.prepare(
                CommandAssembler.Bootloader(nodeId).buildUploadSetupRequest(hwAndSlotId)
            )
        ).also {
            // Only a Received outcome is logged; every other outcome passes through without a log
            // line.
            when (it) {
                is CanCommunicationManager.Request.Response.Received -> {
                    Log.d("#$repeatNumber received response: ${it.response}")
                }
                else -> {}
            }
        }
}
