/*
 * Routes transport logging to one named logger: d, v and e map to debug, trace and error, so frame
 * traffic logged through v appears only when trace is enabled.
 */
package com.renlevik.diagnostics.communication.transport

import mu.KotlinLogging

object CanbusLog {

    private val logger = KotlinLogging.logger("CanbusLog")

    fun d(message: String) {
        logger.debug { message }
    }

    fun v(message: String) {
        logger.trace { message }
    }

    fun e(message: String) {
        logger.error { message }
    }

    fun e(e: Throwable, message: String) {
        logger.error(e) { message }
    }
}
