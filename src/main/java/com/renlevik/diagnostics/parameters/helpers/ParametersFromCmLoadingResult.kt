/*
 * Result of loading ParametersFromCm: Content wraps the parsed set, while Failure holds a
 * ParamParsing with the id and possibly null value that failed.
 */
package com.renlevik.diagnostics.parameters.helpers

import com.renlevik.diagnostiscs.fwparams.UiParameter

sealed class ParametersFromCmLoadingResult {
    data class Content(val parameters: ParametersFromCm) : ParametersFromCmLoadingResult()
    class Failure(val reason: ParamParsing) : ParametersFromCmLoadingResult() {
        class ParamParsing(val id: Int, val value: UiParameter.FromCm<Any>?)
    }
}
