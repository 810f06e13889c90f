package com.renlevik.diagnostics.communication.wdprotocol.utils

object CharacteristicPayloadUtils {

    // Splits the payload after every zero byte (the zero stays at the end of its chunk);
    // any trailing bytes without a terminating zero form a last chunk.
    fun splitCharacteristicPayloadInChunks(characteristicValue: ByteArray): List<ByteArray>  {
        val chunks = mutableListOf<ByteArray>()
        var chunk : MutableList<Byte>? = null
        for (i in characteristicValue) {
            // A new chunk is opened lazily, so a payload ending in zero never yields a trailing
            // empty chunk; e.g. [1,0,2] gives [1,0] and [2].
            if (chunk == null) {
                chunk = mutableListOf()
            }
            chunk.add(i)
            if (i == 0.toByte()) {
                chunks.add(chunk.toByteArray())
                chunk = null
            }
        }
        if (chunk != null) {
            chunks.add(chunk.toByteArray())
        }
        // Empty input returns an empty list.
        return chunks
    }
}
