/*
 * Parses the reply that ends a write into one result code, where zero means success.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data

import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage

data class WriteEndResponse(
    val writeResult: Int,
) {
    val success = writeResult == 0

    override fun toString(): String {
        return "WriteEndResponse(writeResult=$writeResult, success=$success)"
    }

    companion object {
        fun parse(message: WdMessage): WriteEndResponse? {
            val payload = message.payload
            // Exactly one byte is accepted; an empty or longer payload returns null instead of a
            // response.
            if (payload.size != 1) {
                return null
            }
            val writeResult = payload[0].toInt()

            return WriteEndResponse(
                writeResult = writeResult,
            )
        }
    }
}
