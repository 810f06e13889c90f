/*
 * Pairs a typed UiParams set with the full untyped parameter list, which stays private;
 * copyWithUiParams returns updates with allParams carried over unchanged.
 */
package com.renlevik.diagnostics.parameters.helpers

import com.renlevik.diagnostiscs.fwparams.UiParameter

data class ParametersFromRuntime internal constructor(
    val uiParams: UiParams,
    private val allParams: List<UiParameter.FromRuntime<Any>>
) {

    /**
     * Runs the lambda with the current uiParams as receiver, then returns a data-class copy where
     * only uiParams is replaced.
     */
    inline fun copyWithUiParams(copy: UiParams.() -> UiParams): ParametersFromRuntime {
        return copy(uiParams = copy(this.uiParams))
    }

    /**
     * Nine parameters, each typed as Float, Int or Boolean.
     */
    data class UiParams(
        val initialParam2: UiParameter.FromRuntime<Float>,
        val initialParam31: UiParameter.FromRuntime<Float>,
        val initialParam29: UiParameter.FromRuntime<Float>,
        val initialParam30: UiParameter.FromRuntime<Float>,
        val initialParam10: UiParameter.FromRuntime<Int>,
        val initialParam11: UiParameter.FromRuntime<Float>,
        val initialParam34: UiParameter.FromRuntime<Boolean>,
        val initialParam33: UiParameter.FromRuntime<Int>,
        val initialParam4: UiParameter.FromRuntime<Float>
    )

}
