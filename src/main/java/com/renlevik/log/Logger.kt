/*
 * Logging levels v, d and e; e can also carry a Throwable.
 */
package com.renlevik.log

interface Logger {
    fun v(message: String)
    fun d(message: String)
    fun e(message: String)
    fun e(e: Throwable, message: String)
}
