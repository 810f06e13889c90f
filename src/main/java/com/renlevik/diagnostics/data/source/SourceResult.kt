/*
 * Holds a data-source outcome as either a success value or an error description.
 */
package com.renlevik.diagnostics.data.source

sealed class SourceResult<out T> {
    data class Success<T>(val data: T) : SourceResult<T>()
    data class Error(val description: ErrorDescription) : SourceResult<Nothing>() {
        /**
         * Rewraps another error's description.
         */
        constructor(anotherError: Error) : this(anotherError.description)
    }
}

/**
 * Errors pass through unchanged; for a success, [1,2,3] filtered by it > 1 gives Success([2,3]).
 */
fun <T : List<I>, I> SourceResult<T>.filterList(filter: (I) -> Boolean): SourceResult<List<I>> =
    when (val sourceResult = this) {
        is SourceResult.Success -> SourceResult.Success(sourceResult.data.filter(filter))
        is SourceResult.Error -> sourceResult
    }
