/*
 * Parses the device's reply to a data write into a result code and an optional failing parameter
 * index; success means a code of zero.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data

import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage
import com.renlevik.utils.toULong

data class WriteDataResponse(
    val writeResult: Int,
    val errorParamIndex: Long?,
) {
    val success = writeResult == 0

    override fun toString(): String {
        return "WriteDataResponse(writeResult=$writeResult, errorParamIndex=$errorParamIndex, success=$success)"
    }

    companion object {
        fun parse(message: WdMessage): WriteDataResponse? {
            val payload = message.payload
            if (payload.isEmpty()) {
                return null
            }
            // Sign-extended, so a reply byte of 0xFF gives -1, not 255.
            val writeResult = payload[0].toInt()
            // Read only when exactly four bytes follow the result byte; any other length yields
            // null.
            val errorParamIndex =
                if (payload.size == 5)
                    payload.copyOfRange(1, 5).toULong()
                else null

            return WriteDataResponse(
                writeResult = writeResult,
                errorParamIndex = errorParamIndex
            )
        }
    }
}
