package com.renlevik.diagnostics.communication.wdprotocol.models

import com.renlevik.diagnostics.communication.wdprotocol.srvs.Srv

/**
 * Only nodeId and payload vary per call, so service, timeout and response opcodes cannot be paired
 * wrongly by hand.
 */
object CommandRequest {
    /**
     * Service, opcode, timeout and response opcodes come from the Srv entry.
     */
    fun buildCommand(nodeId: Byte, opc: Srv.Opc, payload: ByteArray): Command = Command(
        dst = nodeId,
        srv = opc.srv,
        opc = opc.opc,
        payload = payload,
        timeout = opc.timeout,
        responseOpcs = opc.responseOpcs,
    )
}
