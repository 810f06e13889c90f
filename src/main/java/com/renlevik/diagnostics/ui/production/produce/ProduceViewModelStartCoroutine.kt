package com.renlevik.diagnostics.ui.production.produce

/**
 * Coroutine body launched when production is started: runs the production sequence.
 */
internal class ProduceViewModelStartCoroutine(private val model: ProduceViewModel) {

    /**
     * Runs the whole production sequence in the caller's coroutine, so cancelling that coroutine
     * cancels production.
     */
    suspend operator fun invoke() {
        model.doProduction()
    }

}
