/*
 * Binds Kotlin methods to a native CAN adapter library, which is loaded when the class
 * initializes. CanalOpen yields a Long handle that the status, send, receive and close calls take
 * first. Their Int codes, and the result field of the returned wrappers, can be compared with
 * ErrorCodes.
 */
package com.tallevio.jni

import com.tallevio.usb2can.CanalMsg
import com.tallevio.usb2can.GetStatusResult
import com.tallevio.usb2can.ReadResult
import java.io.File

class UsbToCan {

    external fun CanalGetVersion(): Long
    external fun CanalOpen(config: String, flags: Long): Long
    external fun CanalGetStatus(deviceHandle: Long): GetStatusResult
    external fun CanalClose(deviceHandle: Long): Int
    external fun CanalSend(deviceHandle: Long, message: CanalMsg): Int
    external fun CanalBlockingSend(deviceHandle: Long, message: CanalMsg, timeout: Long): Int
    external fun CanalReceive(deviceHandle: Long): ReadResult

    object ErrorCodes {
        const val CANAL_ERROR_SUCCESS: Int = 0
        const val CANAL_ERROR_GENERIC: Int = 12
        const val CANAL_ERROR_HARDWARE: Int = 13
        const val CANAL_ERROR_INIT_FAIL: Int = 14
        const val CANAL_ERROR_INIT_MISSING: Int = 15
        const val CANAL_ERROR_INIT_READY: Int = 16
        const val CANAL_ERROR_NOT_SUPPORTED: Int = 17
        const val CANAL_ERROR_NOT_OPEN: Int = 33
    }

    companion object {
        /**
         * This runs when UsbToCan initializes, before any external call can be made. An unset
         * resources property gives File a null path, which throws, so the class fails to
         * initialize.
         */
        init {
            // Native libraries are shipped in the Compose application resources directory
            val dir = File(System.getProperty("compose.application.resources.dir"))
            System.load(dir.resolve("vcruntime140.dll").absolutePath)
            System.load(dir.resolve("vcruntime140_1.dll").absolutePath)
            System.load(dir.resolve("usb2canwrapped.dll").absolutePath)
        }
    }
}
