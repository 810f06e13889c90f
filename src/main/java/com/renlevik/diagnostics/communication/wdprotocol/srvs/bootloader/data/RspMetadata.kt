/*
 * Decodes a metadata response from a WdMessage payload into a slot byte, a 64-byte application
 * metadata block and, for 77-byte payloads only, two 6-byte version fields. Because the fields are
 * arrays, equality, hashing and printing are written by hand to work on array contents.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.bootloader.data

import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage

data class RspMetadata(
    val hwAndSlotId: Byte,
    val rawApplicationMetadata: ByteArray,
    val bootloaderVersion: ByteArray? = null,
    val service000Version: ByteArray? = null
) {
    companion object {
        fun parse(message: WdMessage): RspMetadata? {
            val payload = message.payload

            // The minimum of 65 bytes is one hwAndSlotId byte plus the 64-byte metadata block, so
            // shorter payloads give null.
            if (payload.size < 64 + 1) {
                return null
            }

            val hwAndSlotId = payload[0]
            // The end index is exclusive, so this takes bytes 1 to 64, which is 64 bytes.
            val rawApplicationMetadata = payload.copyOfRange(1, 65)

            // A 77-byte payload also carries the bootloader and service 000 versions
            return if (message.payload.size == 77) {
                // Bytes 65 to 70 and 71 to 76 give two 6-byte versions.
                RspMetadata(
                    hwAndSlotId,
                    rawApplicationMetadata,
                    payload.copyOfRange(65, 71),
                    payload.copyOfRange(71, 77)
                )
            } else {
                // Any other size of at least 65, such as 70 or 80, keeps only the first 65 bytes
                // and leaves both versions null.
                RspMetadata(hwAndSlotId, rawApplicationMetadata, null, null)
            }
        }
    }

    /**
     * Compares hwAndSlotId and the metadata array by content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RspMetadata

        if (hwAndSlotId != other.hwAndSlotId) return false
        if (!rawApplicationMetadata.contentEquals(other.rawApplicationMetadata)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hwAndSlotId.hashCode()
        result = 31 * result + rawApplicationMetadata.contentHashCode()
        return result
    }

    /**
     * contentToString prints the array bytes rather than array identities.
     */
    override fun toString(): String {
        return StringBuilder()
            .append("RspMetadata(")
            .append("hwAndSlotId=$hwAndSlotId, ")
            .append("rawApplicationMetadata=${rawApplicationMetadata.contentToString()}, ")
            .append("bootloaderVersion=${bootloaderVersion?.contentToString()}, ")
            .append("service000Version=${service000Version?.contentToString()}")
            .append(")")
            .toString()
    }
}
