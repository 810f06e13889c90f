/*
 * Decodes an 11-byte upload status payload into slot, progress, done, offset and maximum length
 * fields. It also derives a whole-number percentage from the progress byte.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.bootloader.data

import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage
import com.renlevik.utils.toULong
import com.renlevik.utils.toUnsignedByte

data class UploadGetData(val hwAndSlotId: Byte, val progress: Int, val done: Int, val offset: Long, val maxLength: Long) {
    /**
     * Dividing by 255.0 scales progress to a fraction before it is multiplied by 100, and toInt
     * truncates the result. For example, progress 128 gives 50.19, which becomes 50.
     */
    val progressPercentage = ((progress / MAX_PROGRESS) * 100).toInt()

    override fun toString(): String {
        return StringBuilder()
            .append("UploadGetData(")
            .append("hwAndSlotId=$hwAndSlotId, ")
            .append("progress=$progress, ")
            .append("done=$done, ")
            .append("offset=$offset, ")
            .append("maxLength=$maxLength")
            .append(")")
            .toString()
    }

    companion object {
        private const val MAX_PROGRESS = 255.0

        fun parse(message: WdMessage): UploadGetData? {
            val payload = message.payload

            // 11 bytes is three single bytes plus two 4-byte fields.
            if (payload.size != 11) {
                return null
            }

            // Layout is byte 0 slot, byte 1 progress, byte 2 done, bytes 3 to 6 offset and bytes 7
            // to 10 maxLength.
            return UploadGetData(
                payload[0],
                payload[1].toUnsignedByte().toInt(),
                payload[2].toUnsignedByte().toInt(),
                payload.copyOfRange(3, 7).toULong(),
                payload.copyOfRange(7, 11).toULong()
            )
        }
    }
}
