package com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data

import com.renlevik.utils.asAsciiString
import com.renlevik.utils.toFloat
import com.renlevik.utils.toInt
import com.renlevik.utils.toShort
import com.renlevik.utils.toULong
import com.renlevik.utils.toUShort
import com.renlevik.utils.toUnsignedByte

/**
 * The read side of WriteParamType: same names and type codes. A value is laid out as in a write,
 * little endian, and Text as max size, size, then the ASCII bytes.
 */
sealed class ReadParamType<out T>(
    val paramType: Byte,
    val dataSize: Int? = null,
) {
    /**
     * Size in bytes of the value starting at start, or null when data is too short to tell.
     */
    open fun valueSize(data: ByteArray, start: Int): Int? = dataSize

    /**
     * data holds exactly valueSize bytes, starting at the value; the type byte is not included.
     */
    abstract fun parseData(data: ByteArray): T

    object Bool : ReadParamType<Boolean>(0x01, 1) {
        /**
         * Any non-zero byte reads as true.
         */
        override fun parseData(data: ByteArray) = data[0] != 0.toByte()
    }

    object Int8 : ReadParamType<Int>(0x02, 1) {
        override fun parseData(data: ByteArray) = data[0].toInt()
    }

    object Uint8 : ReadParamType<Int>(0x03, 1) {
        override fun parseData(data: ByteArray) = data[0].toUnsignedByte()
    }

    object Int16 : ReadParamType<Int>(0x04, 2) {
        override fun parseData(data: ByteArray) = data.toShort().toInt()
    }

    object Uint16 : ReadParamType<Int>(0x05, 2) {
        override fun parseData(data: ByteArray) = data.toUShort()
    }

    object Int32 : ReadParamType<Int>(0x06, 4) {
        override fun parseData(data: ByteArray) = data.toInt()
    }

    /**
     * The return type is Long because unsigned values above Int.MAX_VALUE would not fit in Int.
     */
    object Uint32 : ReadParamType<Long>(0x07, 4) {
        override fun parseData(data: ByteArray) = data.toULong()
    }

    object Float32 : ReadParamType<Float>(0x08, 4) {
        override fun parseData(data: ByteArray) = data.toFloat()
    }

    object Text : ReadParamType<TextData>(0x09) {
        private const val HEADER_SIZE = 2

        /**
         * The second byte is the string length, so a length of 5 makes the value 7 bytes. This is
         * null when that byte lies past the end of data.
         */
        override fun valueSize(data: ByteArray, start: Int): Int? =
            data.getOrNull(start + 1)?.let { HEADER_SIZE + it.toUnsignedByte() }

        override fun parseData(data: ByteArray) = TextData(
            maxStringSize = data[0].toUnsignedByte(),
            string = data.asAsciiString(HEADER_SIZE, data[1].toUnsignedByte()),
        )
    }

    /**
     * Code 0 has size 0, so in a read it consumes only its type byte.
     */
    object Unknown : ReadParamType<ByteArray>(0, 0) {
        override fun parseData(data: ByteArray) = data
    }

    companion object {
        /**
         * An unlisted code returns null. Code 0 resolves to Unknown, not to null.
         */
        fun parse(paramType: Byte): ReadParamType<Any>? =
            listOf(Bool, Int8, Uint8, Int16, Uint16, Int32, Uint32, Float32, Text, Unknown)
                .firstOrNull { it.paramType == paramType }
    }
}
