/*
 * Turns any throwable, including null, into an error description.
 */
package com.renlevik.diagnostics.data.source

interface ErrorHandler {
    fun getError(throwable: Throwable?): ErrorDescription
}
