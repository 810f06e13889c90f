package com.renlevik.diagnostics.communication

import mu.KotlinLogging

/**
 * Logger used to filter some debug messages from the more general one.
 */
@Suppress("unused", "ObjectPropertyName")
object FilteredCanComManagerLog {
    /**
     * A separate logger name lets these periodic messages be silenced without hiding the main
     * manager log.
     */
    private val logger = KotlinLogging.logger("FilteredCanComManagerLog")
    fun v(message: String) = logger.trace { message }
    fun d(message: String) = logger.debug { message }
    fun e(message: String) = logger.error { message }
    fun e(e: Throwable, message: String) = logger.error(e) { message }
}
