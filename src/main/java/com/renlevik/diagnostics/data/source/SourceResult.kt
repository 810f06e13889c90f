package com.renlevik.diagnostics.data.source

sealed class SourceResult<out T> {
    data class Success<T>(val data: T) : SourceResult<T>()
    data class Error(val description: ErrorDescription) : SourceResult<Nothing>() {
        /**
         * Copies only the description, giving a new Error with the same cause.
         */
        constructor(anotherError: Error) : this(anotherError.description)
    }
}
