package com.renlevik.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder

class LittleEndianMath {
    companion object {
        /**
         * Reads from the returned buffer start at index 0 of the wrapped array and use
         * little-endian order.
         */
        fun leByteBufferWrap(array: ByteArray): ByteBuffer = ByteBuffer.wrap(array).apply {
            order(ByteOrder.LITTLE_ENDIAN)
        }
        fun leByteBufferAllocate(size: Int): ByteBuffer = ByteBuffer.allocate(size).apply {
            order(ByteOrder.LITTLE_ENDIAN)
        }
    }
}
