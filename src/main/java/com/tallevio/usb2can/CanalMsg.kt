/*
 * Holds one CAN frame passed to and from the native calls.
 */
package com.tallevio.usb2can

class CanalMsg(
    @JvmField val flags: Long,
    @JvmField val obid:  Long,
    @JvmField val id:    Long,
    @JvmField val data:  ByteArray,
    @JvmField val timestamp: Long
) {
    /**
     * This is set once from data, and toByte keeps only the low 8 bits, so 300 bytes would give
     * 44.
     */
    @JvmField
    val sizeData: Byte = data.size.toByte()
}
