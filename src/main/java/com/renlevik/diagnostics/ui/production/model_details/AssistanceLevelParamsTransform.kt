/*
 * Wraps one assistance level's edited values in a function that applies them to any
 * AssistanceLevelParameters through copyWithCurrentValue, so the edit can be passed around and
 * applied later.
 */
package com.renlevik.diagnostics.ui.production.model_details

import com.renlevik.diagnostics.parameters.helpers.AssistanceLevelParameters

internal class AssistanceLevelParamsTransform(
        private val enabledValue: Boolean?,
        private val aidInput: String?,
        private val maxTorqueInput: String?,
        private val overrunTimeInput: String?
) : Function1<AssistanceLevelParameters, AssistanceLevelParameters> {

    /**
     * Each argument, null included, is passed through unchanged to copyWithCurrentValue.
     */
    override fun invoke(assistanceLevelParameters: AssistanceLevelParameters) = assistanceLevelParameters.copyWithCurrentValue(
            enabledValue = enabledValue,
            aidInput = aidInput,
            maxTorqueInput = maxTorqueInput,
            overrunTimeInput = overrunTimeInput
    )
}
