/*
 * Holds the latest repository result as a one-shot event that observers can mark as consumed.
 * Every MutableStateFlow member forwards to one private flow that starts at null.
 * setRepositoryResultValue wraps a RepositoryResult in a ResultEvent whose consume callback calls
 * back into consumeEvent.
 */
package com.renlevik.diagnostics.utils.viewmodel

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class EventStateFlow<T> : MutableStateFlow<ResultEvent<T>?> {
    private val stateFlow = MutableStateFlow<ResultEvent<T>?>(null)

    override val replayCache: List<ResultEvent<T>?>
        get() = stateFlow.replayCache
    override var value: ResultEvent<T>?
        get() = stateFlow.value
        set(newValue) {
            stateFlow.value = newValue
        }

    /**
     * Each call builds a new event with a fresh random id, so it never equals the previous value
     * and is emitted even when the result is equal.
     */
    fun setRepositoryResultValue(newValue: RepositoryResult<T>) {
        value = ResultEvent(
            result = newValue,
            consume = { eventId ->
                consumeEvent(eventId)
            }
        )
    }

    override fun compareAndSet(expect: ResultEvent<T>?, update: ResultEvent<T>?): Boolean {
        return stateFlow.compareAndSet(expect, update)
    }

    override val subscriptionCount: StateFlow<Int>
        get() = stateFlow.subscriptionCount

    override suspend fun emit(value: ResultEvent<T>?) {
        stateFlow.emit(value)
    }

    @ExperimentalCoroutinesApi
    override fun resetReplayCache() {
        stateFlow.resetReplayCache()
    }

    override suspend fun collect(collector: FlowCollector<ResultEvent<T>?>): Nothing {
        stateFlow.collect(collector)
    }

    override fun tryEmit(value: ResultEvent<T>?): Boolean {
        return stateFlow.tryEmit(value)
    }

    fun asStateFlow(): StateFlow<ResultEvent<T>?> = stateFlow.asStateFlow()

    /**
     * Matching on id stops a late consume call from marking a newer event: if the current id is 7,
     * consumeEvent(5) leaves it unchanged. update retries until its compare-and-set succeeds.
     */
    fun consumeEvent(id: Long) {
        stateFlow.update { event ->
            if (event == null || event.id != id) event else event.copy(consumed = true)
        }
    }
}
