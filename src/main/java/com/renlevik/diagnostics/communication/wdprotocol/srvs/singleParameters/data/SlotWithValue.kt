/*
 * Pairs a slot id with a typed value and builds or reads the payload that carries both, with the
 * id's bytes first and the value's bytes after.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data

import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage
import com.renlevik.utils.asUIntByteArray
import com.renlevik.utils.toULong

class SlotWithValue<T>(val slotId: Long, val paramValue: T) {
    fun encode(encoder: ParamEncoder<in T>): ByteArray = slotId.asUIntByteArray() + encoder.encodeData(paramValue)

    override fun toString(): String {
        return "SlotIdWithValue(slotId=$slotId, paramValue=$paramValue)"
    }

    companion object {
        fun <T> parse(message: WdMessage, paramParser: ParamParser<out T>): SlotWithValue<T>? {
            // At least one byte past the four-byte id is needed, so an empty value gives null even
            // for Text.
            if (message.payload.size <= 4) return null

            val payloadParamValue = paramParser.parseData(message.payload.copyOfRange(4, message.payload.size)) ?: return null
            val slotId = message.payload.toULong()

            return SlotWithValue(slotId, payloadParamValue)
        }
    }
}
