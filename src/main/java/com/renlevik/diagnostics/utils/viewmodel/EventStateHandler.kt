/*
 * Runs a suspending request in the given scope and publishes its result as Compose state, starting
 * from initialValue.
 */
package com.renlevik.diagnostics.utils.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EventStateHandler<T>(private val coroutineScope: CoroutineScope,private val initialValue: T) {
    var state: T by mutableStateOf(initialValue)
        private set

    private var job: Job? = null

    fun doRequest(request: suspend () -> T){
        // Cancels the earlier request so that its result, if it is still suspended, cannot
        // overwrite a newer one.
        job?.cancel()
        job = coroutineScope.launch {
            state = request()
        }
    }
}
