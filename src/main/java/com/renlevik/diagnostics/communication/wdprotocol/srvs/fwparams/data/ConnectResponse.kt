package com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data

import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage
import com.renlevik.utils.toUnsignedByte

/**
 * Reply to a fwparams connect; its first byte is the protocol major version.
 */
data class ConnectResponse(
    val vMajor: Int,
) {
    companion object {
        /**
         * Null only for an empty payload. Bytes after the first are ignored.
         */
        fun parse(message: WdMessage): ConnectResponse? {
            val payload = message.payload
            if (payload.isEmpty()) {
                return null
            }
            // toUnsignedByte reads 0x80..0xFF as 128..255 instead of a negative number.
            return ConnectResponse(vMajor = payload[0].toUnsignedByte())
        }
    }
}
