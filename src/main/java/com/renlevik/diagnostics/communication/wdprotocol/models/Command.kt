package com.renlevik.diagnostics.communication.wdprotocol.models

import com.renlevik.utils.toHex
import com.renlevik.utils.toStringHexValues

/**
 * One WD request: the payload for service srv and opcode opc on node dst, with its timeout in ms
 * and the opcodes that answer it.
 */
class Command(
    val dst: Byte,
    val srv: Byte,
    val opc: Byte,
    val payload: ByteArray,
    val timeout: Long,
    val responseOpcs: List<Byte>?,
) {
    /**
     * True only when at least one response opcode is listed; a null or an empty list both make
     * this false.
     */
    val requiresResponse: Boolean
        get() = !responseOpcs.isNullOrEmpty()

    override fun toString(): String {
        return "Command(dst=${dst.toHex()}, srv=${srv.toHex()}, opc=${opc.toHex()}, " +
                "payload=${payload.toStringHexValues()}, timeout=$timeout, " +
                "responseOpcs=${responseOpcs?.joinToString { it.toHex() }})"
    }
}
