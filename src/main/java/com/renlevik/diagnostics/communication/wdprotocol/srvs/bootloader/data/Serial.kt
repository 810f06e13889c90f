/*
 * Holds an 8-byte serial number taken directly from a WdMessage payload. parse returns null for
 * any other length, and equality, hashing and printing go by the array's contents.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.bootloader.data

import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage

data class Serial(val serialNumber: ByteArray) {
    companion object {
        fun parse(message: WdMessage): Serial? {
            val payload = message.payload

            if (payload.size != 8) {
                return null
            }

            return Serial(payload)
        }
    }

    /**
     * A data class would compare ByteArray fields by reference, so two Serials with the same bytes
     * would differ without this override.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Serial

        if (!serialNumber.contentEquals(other.serialNumber)) return false

        return true
    }

    /**
     * Hashes by content so that equal serials give equal hash codes.
     */
    override fun hashCode(): Int {
        return serialNumber.contentHashCode()
    }

    override fun toString(): String {
        return StringBuilder()
            .append("Serial(")
            .append("serialNumber=${serialNumber.contentToString()}")
            .append(")")
            .toString()
    }
}
