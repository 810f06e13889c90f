/*
 * Renders bytes as two-digit uppercase hex joined by a divider. The Long variants first truncate
 * to Int.
 */
package com.renlevik.utils

fun ByteArray.toStringHexValues(divider: String = " "): String {
    val sb = StringBuilder()
    var first = true
    for (b in this) {
        if (first) first = !first else sb.append(divider)
        sb.append(b.toHex())
    }
    return sb.toString()
}

fun Byte.toHex(): String {
    // Negative bytes format as unsigned, so -1 gives FF.
    return String.format("%02X", this)
}

fun Long.bigEndianToStringHexValues() : String {
    return toInt().toByteArray().reversedArray().toStringHexValues()
}

fun Long.toStringHexValues() : String {
    return toInt().toByteArray().toStringHexValues()
}
