/*
 * Wraps register address bytes; one byte gets a trailing 0x00.
 */
package com.renlevik.diagnostics.communication.canregisters.models

class RegAddr(val addr : ByteArray) {
    constructor(regAddrLsb: Byte) : this(byteArrayOf(regAddrLsb, 0x00))
}
