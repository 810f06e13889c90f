/*
 * Encodes parameter values into the bytes of a fwparams write, with one singleton per value type.
 * Each object carries its one-byte type code and its fixed value size. Callers go through
 * encodeData, which casts the untyped value to the object's type and hands it to
 * encodeDataInternal. fromReadParamType turns a type learned from a read back into its write
 * counterpart, so a value that was read can be written back.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data

import com.renlevik.utils.asAsciiByteArray
import com.renlevik.utils.asUIntByteArray
import com.renlevik.utils.toByteArray
import com.renlevik.utils.toStringHexValues

sealed class WriteParamType<T>(
    val paramType: Byte,
    val dataSize: Int? = null,
) {
    @Suppress("UNCHECKED_CAST")
    fun encodeData(paramValue: Any?): ByteArray {
        return encodeDataInternal(paramValue as T)
    }

    internal abstract fun encodeDataInternal(paramValue: T): ByteArray

    open fun toString(paramValue: T): String {
        return paramValue.toString()
    }

    companion object {
        /**
         * Maps each read type to the write object of the same name.
         */
        fun <T> fromReadParamType(readParamType: ReadParamType<out T>): WriteParamType<*> {
            return when (readParamType) {
                ReadParamType.Bool -> Bool
                ReadParamType.Float32 -> Float32
                ReadParamType.Int16 -> Int16
                ReadParamType.Int32 -> Int32
                ReadParamType.Int8 -> Int8
                ReadParamType.Text -> Text
                ReadParamType.Uint16 -> Uint16
                ReadParamType.Uint32 -> Uint32
                ReadParamType.Uint8 -> Uint8
                ReadParamType.Unknown -> Unknown
            }
        }
    }

    object Bool : WriteParamType<Boolean>(0x01, 1) {

        override fun encodeDataInternal(paramValue: Boolean): ByteArray {
            return if (paramValue) byteArrayOf(TRUE) else byteArrayOf(FALSE)
        }

        /**
         * Text form is 1 or 0, matching the encoded byte.
         */
        override fun toString(paramValue: Boolean): String = if (paramValue) "1" else "0"

        private const val TRUE: Byte = 0x01
        private const val FALSE: Byte = 0x00
    }

    object Float32 : WriteParamType<Float>(0x08, 4) {
        override fun encodeDataInternal(paramValue: Float): ByteArray {
            return paramValue.toByteArray()
        }
    }

    object Int16 : WriteParamType<Int>(0x04, 2) {
        override fun encodeDataInternal(paramValue: Int): ByteArray {
            // toShort keeps the low 16 bits, so 70000 encodes as 4464.
            return paramValue.toShort().toByteArray()
        }
    }

    object Int32 : WriteParamType<Int>(0x06, 4) {
        override fun encodeDataInternal(paramValue: Int): ByteArray {
            return paramValue.toByteArray()
        }
    }

    object Int8 : WriteParamType<Int>(0x02, 1) {
        override fun encodeDataInternal(paramValue: Int): ByteArray {
            // toByte keeps the low 8 bits, so 200 is sent as 0xC8.
            return byteArrayOf(paramValue.toByte())
        }
    }

    /**
     * No fixed size: the length is carried in the value's two-byte header.
     */
    object Text : WriteParamType<TextData>(0x09) {
        override fun encodeDataInternal(paramValue: TextData): ByteArray {
            // Layout is max size, then string size, then ASCII bytes from offset 2; TextData(16,
            // "abc") gives 16, 3, 'a', 'b', 'c'.
            return ByteArray(HEADER_SIZE + paramValue.stringSize).also {
                it[0] = paramValue.maxStringSize.toByte()
                it[1] = paramValue.stringSize.toByte()
                paramValue.string.asAsciiByteArray().copyInto(it, HEADER_SIZE)
            }
        }

        override fun toString(paramValue: TextData): String {
            return paramValue.string
        }

        private const val HEADER_SIZE = 2
    }

    object Uint16 : WriteParamType<Int>(0x05, 2) {
        override fun encodeDataInternal(paramValue: Int): ByteArray {
            // Keeps the low 16 bits as unsigned, so 65535 is sent as 0xFFFF.
            return paramValue.toShort().toUShort().toByteArray()
        }
    }

    object Uint32 : WriteParamType<Long>(0x07, 4) {
        override fun encodeDataInternal(paramValue: Long): ByteArray {
            return paramValue.asUIntByteArray()
        }
    }

    object Uint8 : WriteParamType<Int>(0x03, 1) {
        override fun encodeDataInternal(paramValue: Int): ByteArray {
            return byteArrayOf(paramValue.toByte())
        }
    }

    object Unknown : WriteParamType<ByteArray>(0, 0) {
        /**
         * Always encodes to no bytes, so a write carries only the type code.
         */
        override fun encodeDataInternal(paramValue: ByteArray): ByteArray {
            return byteArrayOf()
        }

        override fun toString(paramValue: ByteArray): String {
            return paramValue.toStringHexValues("")
        }
    }
}
