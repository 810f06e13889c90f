/*
 * Sends Logger calls to one KotlinLogging logger named Log: v to trace, d to debug, e to error.
 */
package com.renlevik.log

import mu.KotlinLogging

object Log : Logger {
    private val logger = KotlinLogging.logger("Log")
    override fun v(message: String) = logger.trace { message }
    override fun d(message: String) = logger.debug { message }
    override fun e(message: String) = logger.error { message }
    override fun e(e: Throwable, message: String) = logger.error(e) { message }
}
