/*
 * Turns a typed parameter value into the bytes sent for it, with one singleton per wire type, and
 * SlotWithValue.encode appends these bytes after the slot id. Callers go through encodeData, which
 * forwards to the per-type encodeDataInternal.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data

import com.renlevik.utils.asAsciiByteArrayNullTerminated
import com.renlevik.utils.asUIntByteArray
import com.renlevik.utils.toByteArray

sealed class ParamEncoder<T> {
    internal abstract fun encodeDataInternal(paramValue: T): ByteArray
    fun encodeData(paramValue: T) = encodeDataInternal(paramValue)

    object Bool : ParamEncoder<Boolean>() {
        private const val TRUE = 1.toByte()
        private const val FALSE = 0.toByte()

        override fun encodeDataInternal(paramValue: Boolean): ByteArray {
            // True becomes byte 1 and false byte 0, matching ParamParser.Bool.
            return if (paramValue) byteArrayOf(TRUE) else byteArrayOf(FALSE)
        }
    }

    object Int8 : ParamEncoder<Int>() {
        override fun encodeDataInternal(paramValue: Int): ByteArray {
            // Only the low 8 bits survive: 300 gives byte 44 and -1 gives 0xFF, so out-of-range
            // values wrap without error.
            return byteArrayOf(paramValue.toByte())
        }
    }

    object Uint8 : ParamEncoder<Int>() {
        override fun encodeDataInternal(paramValue: Int): ByteArray {
            // Truncates the same way as Int8, and the two differ only when parsed.
            return byteArrayOf(paramValue.toByte())
        }
    }

    object Int16 : ParamEncoder<Int>() {
        override fun encodeDataInternal(paramValue: Int): ByteArray {
            return paramValue.toShort().toByteArray()
        }
    }

    object Uint16 : ParamEncoder<Int>() {
        override fun encodeDataInternal(paramValue: Int): ByteArray {
            // toUShort keeps the low 16 bits, so 70000 wraps to 4464.
            return paramValue.toUShort().toByteArray()
        }
    }

    object Int32 : ParamEncoder<Int>() {
        override fun encodeDataInternal(paramValue: Int): ByteArray {
            return paramValue.toByteArray()
        }
    }

    object Uint32 : ParamEncoder<Long>() {
        override fun encodeDataInternal(paramValue: Long): ByteArray {
            // Takes a Long so values above Int.MAX_VALUE can be passed, the same type
            // ParamParser.Uint32 returns.
            return paramValue.asUIntByteArray()
        }
    }

    object Float32 : ParamEncoder<Float>() {
        override fun encodeDataInternal(paramValue: Float): ByteArray {
            return paramValue.toByteArray()
        }
    }

    object Text : ParamEncoder<String>() {
        override fun encodeDataInternal(paramValue: String): ByteArray {
            return paramValue.asAsciiByteArrayNullTerminated()
        }
    }
}
