/*
 * Checks one bit in a byte array: index 10 reads bit 2 of byte 1, and an index past the end gives
 * false.
 */
package com.renlevik.diagnostics.communication.canregisters

fun Int.isBitActiveOn(message: ByteArray) : Boolean {
    val bytePosition = this / 8
    val positionInByte = this % 8
    val byte = message.getOrNull(bytePosition)
    return byte?.let { ((it.toInt() ushr positionInByte) and 0x01) == 1 } ?: false
}
