/*
 * Maps the one-byte format codes of CAN register values to typed decoders: each nested object
 * carries its code, the exact payload length it expects and a parseDataInternal that turns those
 * bytes into a Kotlin value. Callers look a format up with fromFormatByte and then call parseData,
 * which checks the length and catches decoding failures before the decoder's result is returned.
 */
package com.renlevik.diagnostics.communication.canregisters.models

import com.renlevik.diagnostics.communication.CanComManagerLog
import com.renlevik.utils.toFloat
import com.renlevik.utils.toInt
import com.renlevik.utils.toShort
import com.renlevik.utils.toStringHexValues
import com.renlevik.utils.toULong
import com.renlevik.utils.toUShort
import com.renlevik.utils.toUnsignedByte

/**
 * dataSize is the exact byte count a payload must have; null, as for Unknown, skips the length
 * check.
 */
sealed class DataFormat<out T>(val format: Byte, val dataSize: Int? = null) {
    object Bool : DataFormat<Boolean>(0x01, 1) {
        override fun parseDataInternal(data: ByteArray): Boolean? {
            // Any byte other than 0x00 or 0x01 yields null, so a 0x02 payload parses as null.
            return when (data[0].toInt()) {
                0x00 -> false
                0x01 -> true
                else -> null
            }
        }
        fun formatData(value: Boolean): ByteArray = byteArrayOf(if (value) 0x01 else 0x00)
    }
    object Uint8 : DataFormat<Int>(0x02, 1) {
        override fun parseDataInternal(data: ByteArray) = data[0].toUnsignedByte()
    }
    object Int8 : DataFormat<Int>(0x03, 1) {
        override fun parseDataInternal(data: ByteArray) = data[0].toInt()
    }
    object Uint16 : DataFormat<Int>(0x04, 2) {
        override fun parseDataInternal(data: ByteArray) = data.toUShort()
    }
    object Int16 : DataFormat<Int>(0x05, 2) {
        override fun parseDataInternal(data: ByteArray) = data.toShort().toInt()
    }
    /**
     * Unsigned 32-bit values can exceed Int.MAX_VALUE, so this format yields Long.
     */
    object Uint32 : DataFormat<Long>(0x06, 4) {
        override fun parseDataInternal(data: ByteArray) = data.toULong()
    }
    object Int32 : DataFormat<Int>(0x07, 4) {
        override fun parseDataInternal(data: ByteArray) = data.toInt()
    }
    object Float32 : DataFormat<Float>(0x08, 4) {
        override fun parseDataInternal(data: ByteArray) = data.toFloat()
    }
    object Raw1Byte : DataFormat<ByteArray>(0x09, 1) {
        override fun parseDataInternal(data: ByteArray) = data
    }
    object Raw2Byte : DataFormat<ByteArray>(0x0A, 2) {
        override fun parseDataInternal(data: ByteArray) = data
    }
    object Raw3Byte : DataFormat<ByteArray>(0x0B, 3) {
        override fun parseDataInternal(data: ByteArray) = data
    }
    object Raw4Byte : DataFormat<ByteArray>(0x0C, 4) {
        override fun parseDataInternal(data: ByteArray) = data
    }
    object Unknown : DataFormat<ByteArray>(0x00) {
        override fun parseDataInternal(data: ByteArray) = data
    }

    /**
     * A payload of the wrong size returns null without decoding, e.g. two bytes given to Uint8;
     * decoder exceptions are logged and become null. Without a dataSize the decoder runs outside
     * the try, so its exceptions propagate.
     */
    fun parseData(data: ByteArray) : T? {
        return if (dataSize == null) parseDataInternal(data)
        else if (data.size != dataSize) null
        else try {
            parseDataInternal(data.take(dataSize).toByteArray())
        } catch (ex: Exception) {
            CanComManagerLog.e(ex, "Unable to parse ${data.toStringHexValues()} as ${this::class.simpleName}")
            null
        }
    }

    abstract fun parseDataInternal(data: ByteArray) : T?

    companion object {
        fun fromFormatByte(format: Byte): DataFormat<*>? {
            // Compares each sealed object's format byte; a code matching none returns null, while
            // 0x00 resolves to Unknown.
            return DataFormat::class.sealedSubclasses.firstOrNull { it.objectInstance?.format == format }?.objectInstance
        }
    }
}
