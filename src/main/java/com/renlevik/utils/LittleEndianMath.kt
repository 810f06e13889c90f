/*
 * Byte conversions that treat every multi-byte value as little-endian. The companion builds
 * ByteBuffers set to that order, and the top-level extensions use them to turn numbers into byte
 * arrays and back. Bit and shift helpers mask each byte to its unsigned value first.
 */
package com.renlevik.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.collections.copyOfRange

class LittleEndianMath {
    companion object {
        fun leByteBufferWrap(array: ByteArray): ByteBuffer = ByteBuffer.wrap(array).apply {
            order(ByteOrder.LITTLE_ENDIAN)
        }
        fun leByteBufferAllocate(size: Int): ByteBuffer = ByteBuffer.allocate(size).apply {
            order(ByteOrder.LITTLE_ENDIAN)
        }
    }
}

infix fun Int.fdiv(i: Int): Double = this.toDouble() / i
fun Long.toByteArray() : ByteArray = LittleEndianMath.leByteBufferAllocate(8).putLong(this).array()
fun Int.toByteArray() : ByteArray = LittleEndianMath.leByteBufferAllocate(size()).putInt(this).array()
fun Int.size() : Int = 4

fun Short.toByteArray() : ByteArray = LittleEndianMath.leByteBufferAllocate(2).putShort(this).array()
/**
 * The int is masked to 16 bits and written low byte first, so the first two bytes hold the value:
 * 0xABCD gives CD AB.
 */
fun UShort.toByteArray() : ByteArray = LittleEndianMath.leByteBufferAllocate(4).putInt(toInt() and 0xFFFF).array().copyOfRange(0, 2)

fun Byte.toUnsignedByte(): Int = this.toInt() and 0xFF
infix fun Byte.bit(position: Int): Int = (toUnsignedByte() shr position) and 0x01
/**
 * Shifts the unsigned value, then keeps only the low eight bits: 0x81 shl 1 is 0x102, returned as
 * 0x02.
 */
infix fun Byte.shl(bitCount: Int): Byte = (toUnsignedByte() shl bitCount).toByte()
infix fun Byte.ushr(bitCount: Int): Byte = (toUnsignedByte() ushr bitCount).toByte()

fun ByteArray.toShort(): Short = LittleEndianMath.leByteBufferWrap(this).short
fun ByteArray.toUShort(): Int {
    if(size != 2)
        throw NumberFormatException("Invalid size, expected 2, found $size")

    return ((this[1].toInt() and 0xFF) shl 8) or (this[0].toInt() and 0xFF)
}
fun ByteArray.toInt(): Int = LittleEndianMath.leByteBufferWrap(this).int

/**
 * Keeps the first four bytes, which for a little-endian Long are its low 32 bits.
 */
fun ByteArray.asUIntByteArray() = copyOfRange(0,  4)
fun Long.asUIntByteArray() = toByteArray().asUIntByteArray()
/**
 * Builds a non-negative Long from up to the first four bytes, low byte first. A shorter array
 * leaves the high bytes zero, and an empty one gives 0.
 */
fun ByteArray.toULong(): Long {
    var result : Long = 0
    if (this.size > 3) result = (this[3].toLong() and 0xFF) shl 24
    if (this.size > 2) result = result or ((this[2].toLong() and 0xFF) shl 16)
    if (this.size > 1) result = result or ((this[1].toLong() and 0xFF) shl 8)
    if (this.size != 0) result = result or (this[0].toLong() and 0xFF)
    return result
}
fun ByteArray.toFloat(): Float = LittleEndianMath.leByteBufferWrap(this).float
fun Float.toByteArray() : ByteArray = LittleEndianMath.leByteBufferAllocate(4).putFloat(this).array()
