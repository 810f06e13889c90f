/*
 * XORs a byte range in place with a 16-byte repeating key; encode and decode are the same
 * operation, so applying it twice restores the data.
 */
package com.renlevik.diagnostics.communication.wdprotocol.codecs

class XorCypher {

    companion object {

        val KEY = byteArrayOf(0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00
        )

        fun encode(data: ByteArray, start: Int = 0, end: Int = data.size-1): ByteArray {
            return cypherData(data, start, end)
        }

        fun decode(data: ByteArray, start: Int = 0, end: Int = data.size-1): ByteArray {
            return cypherData(data, start, end)
        }

        private fun cypherData(data: ByteArray, start: Int, end: Int): ByteArray {
            // end is inclusive, and the key index comes from the absolute position rather than
            // from start, so position 17 uses key byte 1.
            for (i in start..end){
                val index = i % KEY.size
                data[i] = (data[i].toInt() xor KEY[index].toInt()).toByte()
            }
            return data
        }

    }
}
