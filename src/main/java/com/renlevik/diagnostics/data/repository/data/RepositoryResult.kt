package com.renlevik.diagnostics.data.repository.data

import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.data.source.SourceResult

/*** Result returned as result of the repository read/write operations ***/
sealed class RepositoryResult<out T> {

    /**
     * Operation is in-progress.
     *
     * Optional progress is available through [Progress]:
     *
     * ```
     * if (result is Loading<*>) {
     *   result.progress?.let { progress ->
     *     println("${progress.percentage()}%")
     *   }
     * }
     * ```
     */
    data class Loading<out T>(
        val data: T? = null,
        // Optional progress indicator
        val progress: Progress? = null
    ) : RepositoryResult<T>() {

        data class Progress(
            val current: Int,
            val total: Int
        ) {
            /**
             * A total of zero yields 0 rather than dividing by zero; current 3 of total 12 gives
             * 25.0.
             */
            fun percentage(): Float = when {
                total == 0 -> 0f
                else -> (current.toFloat() / total) * 100
            }
        }
    }

    /**
     * Result with response if successful.
     */
    data class Success<out T>(val data: T) : RepositoryResult<T>() {

        /**
         * Prints only the class name, never the payload, so large or sensitive data stays out of
         * logs.
         */
        override fun toString(): String = "${this::class.java}"
    }

    /**
     * Error with a description of what went wrong.
     */
    data class Error(val description: ErrorDescription) : RepositoryResult<Nothing>() {

        /**
         * Copies just the description, giving a new Error with the same cause.
         */
        constructor(anotherError: Error) : this(description = anotherError.description)
    }

    companion object {

        /**
         * The when is exhaustive over SourceResult, so a new subtype there must be mapped here
         * too.
         */
        fun <T> from(sourceResult: SourceResult<T>): RepositoryResult<T> = when (sourceResult) {
            is SourceResult.Error -> Error(description = sourceResult.description)
            is SourceResult.Success -> Success(data = sourceResult.data)
        }

        /**
         * Typed as Error, not RepositoryResult, so callers can keep the narrower type.
         */
        fun from(sourceResult: SourceResult.Error) = Error(description = sourceResult.description)
    }
}
