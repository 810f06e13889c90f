package com.renlevik.utils

import kotlinx.coroutines.delay

object ControlUtils {

    /**
     * Execute given function [repeat] until [repeatStopCondition] is fulfilled
     */
    suspend fun <T> repeatIf(
        maxRepeatCount: Int = -1,
        initialResult: T? = null,
        backoffPolicy: BackoffPolicy = BackoffPolicy.None,

        repeat: suspend (repeatCount: Int) -> T,
        repeatStopCondition: (result: T) -> Boolean,
    ) : T? {
        // return initial result if it's fulfill stop condition
        if (initialResult != null) {
            // When it already meets the condition, repeat is never called.
            if (repeatStopCondition(initialResult)) {
                return initialResult
            }
        }

        // Invoke repeat function and return it as a result when meet stop condition or null when max repeat count is reached
        var repeatCount = 1
        // Backoff runs before every attempt, and counts start at 1.
        val backoffAndRepeat: suspend (Int) -> T = {
            backoffPolicy.backoff(it)
            repeat(it)
        }
        var result: T = backoffAndRepeat(repeatCount)
        while (!repeatStopCondition(result)) {
            // -1 means no limit; otherwise up to maxRepeatCount + 1 calls run, e.g. 3 gives 4
            // calls before null.
            if (maxRepeatCount != -1 && repeatCount > maxRepeatCount) return null
            repeatCount ++
            result = backoffAndRepeat(repeatCount)
        }
        return result
    }

    sealed class BackoffPolicy {
        abstract suspend fun backoff(repeatCount: Int)

        object None : BackoffPolicy() {
            override suspend fun backoff(repeatCount: Int) { }
        }

        class Linear(val delay: Long) : BackoffPolicy() {
            override suspend fun backoff(repeatCount: Int) {
                // The first attempt runs without delay.
                if (repeatCount <= 1) return
                delay(this.delay)
            }
        }
    }
}
