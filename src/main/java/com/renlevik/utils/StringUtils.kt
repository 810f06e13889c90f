/*
 * Decodes a hex string in either case into bytes, returning null rather than throwing on odd
 * length or on any non-hex character.
 */
package com.renlevik.utils

private val HEX_CHARS = "0123456789ABCDEF"
fun String.hexStringToByteArray(): ByteArray? {
    val uppercaseString = this.uppercase()

    if (this.length % 2 != 0)
        return null

    val result = ByteArray(length / 2)

    for (i in 0..this.length-1 step 2) {
        val firstIndex = HEX_CHARS.indexOf(uppercaseString[i]);
        val secondIndex = HEX_CHARS.indexOf(uppercaseString[i + 1]);

        if (firstIndex == -1 || secondIndex == -1)
            return null

        // For "a5" this gives 10 shl 4 or 5, which is 0xA5, stored at index i/2.
        val octet = firstIndex.shl(4).or(secondIndex)
        result[i.shr(1)] = octet.toByte()
    }

    return result
}
