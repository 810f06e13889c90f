/*
 * Pairs a native result code with a received message, which is null when omitted.
 */
package com.tallevio.usb2can

class ReadResult @JvmOverloads constructor(
    @JvmField val result: Int,
    @JvmField val msg: CanalMsg? = null
)
