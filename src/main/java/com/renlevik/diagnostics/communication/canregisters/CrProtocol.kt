/*
 * Gives callers a non-throwing entry point to CR messages: decode parses a CAN frame, logging and
 * returning null on any exception, and encode pairs a sender UniqueId with an outgoing frame.
 */
package com.renlevik.diagnostics.communication.canregisters

import com.renlevik.diagnostics.communication.canregisters.models.CrMessage
import com.renlevik.diagnostics.communication.canregisters.models.UniqueId
import com.renlevik.diagnostics.communication.transport.CanbusClient
import com.renlevik.log.Log

object CrProtocol {

    fun decode(canFrame: CanbusClient.CanFrame): CrMessage? {
        return try {
            CrMessage.decode(canFrame)
        } catch (e: Exception) {
            Log.e(e, "Unable to parse with CR: $canFrame")
            null
        }
    }

    fun encode(uniqueId: UniqueId, crMessage: CrMessage.Frame): CrMessage {
        return CrMessage(
            senderUniqueId = uniqueId,
            frame = crMessage
        )
    }

}
