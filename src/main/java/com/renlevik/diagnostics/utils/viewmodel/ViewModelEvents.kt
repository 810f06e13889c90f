package com.renlevik.diagnostics.utils.viewmodel

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.mapNotNull

// Passes each not yet consumed event's result to action, then marks the event consumed if requested.
suspend inline fun <T> Flow<ResultEvent<T>>.collectUnconsumedEvents(consume: Boolean = true, crossinline action: suspend (value: RepositoryResult<T>) -> Unit) = mapNotNull { event ->
    if (!event.consumed) event else null
}.collect {
    action(it.result)
    // Marking happens only after action returns, so an event whose action throws stays unconsumed
    // for the next collection; consume=false leaves it for other collectors.
    if (consume) {
        it.consume()
    }
}
