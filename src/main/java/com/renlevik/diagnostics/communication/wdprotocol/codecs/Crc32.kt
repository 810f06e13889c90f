/*
 * Computes CRC-32 with java.util.zip.CRC32 as 4 bytes and checks received checksums against it,
 * keeping the last checked data and both checksums in shared fields.
 */
package com.renlevik.diagnostics.communication.wdprotocol.codecs

import java.util.zip.CRC32

class Crc32 {

    companion object{

        var lastCalculatedCrc32Value: ByteArray? = null
        var lastReceivedData: ByteArray? = null
        var lastReceivedCrc32: ByteArray? = null

        fun calculate(data: ByteArray): ByteArray{
            val crc32Calculator = CRC32().also { it.update(data) }

            fun maxOneByteLong(value: Long): Long{
                return (value and 0xFF.toLong())
            }
            val crc32 = crc32Calculator.value

            val result = ByteArray(4)
            // Lowest byte first: a value of 0x11223344 gives [0x44,0x33,0x22,0x11].
            for (i in 0 until 4) result[i] = maxOneByteLong((crc32 shr (8 * i))).toByte()
            return result

        }
        fun verify(data: ByteArray, crc32: ByteArray): Boolean{
            lastReceivedData = data
            lastReceivedCrc32 = crc32

            val calculatedCrc32 = calculate(data)
            lastCalculatedCrc32Value = calculatedCrc32

            return calculatedCrc32.contentEquals(crc32)
        }

    }
}
