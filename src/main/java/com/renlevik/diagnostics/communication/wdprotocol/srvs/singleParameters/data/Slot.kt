/*
 * Wraps a parameter slot id and turns it to and from its byte form in a message payload.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data

import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage
import com.renlevik.utils.asUIntByteArray
import com.renlevik.utils.toULong

class Slot(val slotId: Long) {
    fun encode() = slotId.asUIntByteArray()

    override fun toString(): String {
        return "SlotId($slotId)"
    }

    companion object {
        fun parse(message: WdMessage): Slot? {
            // A bare slot message must carry exactly four bytes, and anything else gives null.
            if (message.payload.size != 4) return null
            return Slot(message.payload.toULong())
        }
    }
}
