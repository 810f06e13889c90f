package com.renlevik.diagnostics.data.source

/**
 * Errors pass through unchanged; only a Success list is filtered, possibly to empty.
 */
fun <T : List<I>, I> SourceResult<T>.filterList(filter: (I) -> Boolean): SourceResult<List<I>> =
    when (val sourceResult = this) {
        is SourceResult.Success -> SourceResult.Success(sourceResult.data.filter(filter))
        is SourceResult.Error -> sourceResult
    }
