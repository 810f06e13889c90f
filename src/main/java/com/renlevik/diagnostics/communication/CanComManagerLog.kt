/*
 * Wraps one logger named CanComManagerLog, mapping v to trace, d to debug and both e overloads to
 * error level.
 */
package com.renlevik.diagnostics.communication

import mu.KotlinLogging

@Suppress("unused", "ObjectPropertyName")
object CanComManagerLog {
    private val logger = KotlinLogging.logger("CanComManagerLog")
    fun v(message: String) = logger.trace { message }
    fun d(message: String) = logger.debug { message }
    fun e(message: String) = logger.error { message }
    fun e(e: Throwable, message: String) = logger.error(e) { message }
}
