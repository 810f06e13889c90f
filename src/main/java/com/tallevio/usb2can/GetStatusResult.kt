/*
 * Pairs a native result code with a status, which is null when omitted.
 */
package com.tallevio.usb2can

class GetStatusResult @JvmOverloads constructor(
    @JvmField val result: Int,
    @JvmField val status: CanalStatus? = null
)
