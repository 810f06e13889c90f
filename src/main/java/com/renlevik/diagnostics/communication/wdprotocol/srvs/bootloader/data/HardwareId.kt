/*
 * Wraps the single byte of a WdMessage payload as a hardware identifier, and hardwareIdInt gives
 * it as an Int. parse returns null for any payload that is not exactly one byte long.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.bootloader.data

import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage
import com.renlevik.utils.toUnsignedByte

data class HardwareId(val hardwareId: Byte) {
    val hardwareIdInt = hardwareId.toUnsignedByte().toInt()

    companion object {
        fun parse(message: WdMessage): HardwareId? {
            val payload = message.payload

            if (payload.size != 1) {
                return null
            }

            return HardwareId(payload[0])
        }
    }
}
