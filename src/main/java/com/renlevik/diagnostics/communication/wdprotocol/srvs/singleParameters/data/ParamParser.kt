/*
 * Turns received value bytes back into typed values, one object per wire type to mirror
 * ParamEncoder, and SlotWithValue.parse calls parseData on the bytes after the slot id. For
 * fixed-size types parseData gives null instead of throwing: a wrong length, a failing conversion
 * or an unrecognised value all end as null.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data

import com.renlevik.diagnostics.communication.CanComManagerLog
import com.renlevik.utils.asAsciiStringNullTerminated
import com.renlevik.utils.toFloat
import com.renlevik.utils.toInt
import com.renlevik.utils.toShort
import com.renlevik.utils.toStringHexValues
import com.renlevik.utils.toUShort
import com.renlevik.utils.toULong
import com.renlevik.utils.toUnsignedByte

/**
 * A null dataSize marks a variable-length type, which gets no length check.
 */
sealed class ParamParser<T>(private val dataSize: Int? = null) {
    internal abstract fun parseDataInternal(data: ByteArray): T?

    fun parseData(data: ByteArray): T? {

        // Variable-length data skips both the size check and the try/catch, so an exception from
        // such a parser reaches the caller.
        if (dataSize == null) return parseDataInternal(data)

        // Fixed-size types only accept data of exactly their size
        if (data.size == dataSize) {
            try {
                return parseDataInternal(data)
            } catch (e: Exception) {
                CanComManagerLog.e(e, "Unable to parse ${data.toStringHexValues()} as ${this::class.simpleName}")
            }
        }

        return null
    }

    fun minDataSize() = dataSize ?: 0

    object Bool : ParamParser<Boolean>(1) {
        private const val TRUE = 1.toByte()
        private const val FALSE = 0.toByte()

        override fun parseDataInternal(data: ByteArray): Boolean? {
            // Any byte other than 0 or 1 yields null, which parseData passes on.
            return if (data[0] == FALSE) false else if (data[0] == TRUE) true else null
        }
    }

    object Int8 : ParamParser<Int>(1) {
        override fun parseDataInternal(data: ByteArray): Int {
            // Sign-extends, so byte 0xFF gives -1, while Uint8 reads the same byte without a sign.
            return data[0].toInt()
        }
    }

    object Uint8 : ParamParser<Int>(1) {
        override fun parseDataInternal(data: ByteArray): Int {
            return data[0].toUnsignedByte()
        }
    }

    object Int16 : ParamParser<Int>(2) {
        override fun parseDataInternal(data: ByteArray): Int {
            return data.toShort().toInt()
        }
    }

    object Uint16 : ParamParser<Int>(2) {
        override fun parseDataInternal(data: ByteArray): Int {
            return data.toUShort().toInt()
        }
    }

    object Int32 : ParamParser<Int>(4) {
        override fun parseDataInternal(data: ByteArray): Int {
            return data.toInt()
        }
    }

    object Uint32 : ParamParser<Long>(4) {
        override fun parseDataInternal(data: ByteArray): Long {
            // Returned as Long, the type ParamEncoder.Uint32 takes, so Parameters can pair the
            // two.
            return data.toULong()
        }
    }

    object Float32 : ParamParser<Float>(4) {
        override fun parseDataInternal(data: ByteArray): Float {
            return data.toFloat()
        }
    }

    object Text : ParamParser<String>() {
        override fun parseDataInternal(data: ByteArray): String {
            return data.asAsciiStringNullTerminated()
        }
    }
}
