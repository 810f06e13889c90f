/*
 * Converts between byte arrays and strings as ISO-8859-1 (named Ascii here) or UTF-8. The
 * NullTerminated readers decode a slice only up to its first zero byte, found by
 * nonNullTerminatedLength, and the NullTerminated writer appends one zero byte.
 */
package com.renlevik.utils

fun ByteArray.asAsciiString() : String {
    // ISO-8859-1 maps each byte to one char, so nothing is lost.
    return String(this, charset = Charsets.ISO_8859_1)
}

fun ByteArray.asUtf8String() : String {
    return String(this, charset = Charsets.UTF_8)
}

fun ByteArray.asAsciiString(start: Int, length: Int) : String {
    return copyOfRange(start, start + length).asAsciiString()
}

fun ByteArray.asAsciiStringNullTerminated() : String {
    return asAsciiStringNullTerminated(0, size)
}

fun ByteArray.asUtf8StringNullTerminated() : String {
    return asUtf8StringNullTerminated(0, size)
}

fun ByteArray.asAsciiStringNullTerminated(start: Int, length: Int) : String {
    return asAsciiString(start, nonNullTerminatedLength(start, length))
}

fun ByteArray.asUtf8StringNullTerminated(start: Int, length: Int) : String {
    return copyOfRange(start, start + nonNullTerminatedLength(start, length)).asUtf8String()
}

/**
 * Adjust given length so that it not contains null bytes on terminating chars
 */
private fun ByteArray.nonNullTerminatedLength(start: Int, length: Int) : Int {
    val byteRange = copyOfRange(start, start + length)
    val nullIndex = byteRange.indexOf(0)
    // Example: bytes 41 42 00 00 with length 4 give nullIndex 2, so 2 bytes are dropped and 2 is
    // returned. With no zero byte the full length is kept.
    val nullBytesCount = length - (if (nullIndex == -1) length else nullIndex )
    return length - nullBytesCount
}

fun String.asAsciiByteArray(): ByteArray {
    return this.toByteArray(charset = Charsets.ISO_8859_1)
}

fun String.asUtf8ByteArray(): ByteArray {
    return this.toByteArray(charset = Charsets.UTF_8)
}

fun String.asAsciiByteArrayNullTerminated() : ByteArray {
    return this.asAsciiByteArray() + 0x0000
}
