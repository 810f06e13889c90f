/*
 * Result of loading ParametersFromRuntime: Content wraps the parameters, Failure a sealed Reason.
 */
package com.renlevik.diagnostics.parameters.helpers

import com.renlevik.diagnostiscs.fwparams.UiParameter

sealed class ParametersFromRuntimeLoadingResult {
    data class Content(val parameters: ParametersFromRuntime) : ParametersFromRuntimeLoadingResult()
    class Failure(val reason: Reason) : ParametersFromRuntimeLoadingResult() {
        /**
         * Sealed, so a when over Reason can be exhaustive without an else branch.
         */
        sealed class Reason

        class ParamParsing(val id: Int, val value: UiParameter.FromRuntime<Any>?) : Reason()
    }
}
