/*
 * Builds a UiParams-to-UiParams step that rewrites one assistance level and then revalidates the
 * whole parameter set. It wraps the same four inputs in AssistanceLevelParamsTransform, which
 * copyWithAssistanceLevel applies to the level chosen by the identifier.
 */
package com.renlevik.diagnostics.ui.production.model_details

import com.renlevik.diagnostics.parameters.helpers.AssistanceLevelIdentifier
import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm.UiParams

internal class AssistanceLevelUiTransform(
        private val assistanceLevelIdentifier: AssistanceLevelIdentifier,
        private val viewModel: ProductionModelDetailsViewModel,
        private val enabledValue: Boolean?,
        private val aidInput: String?,
        private val maxTorqueInput: String?,
        private val overrunTimeInput: String?
) : Function1<UiParams, UiParams> {

    /**
     * Validation runs only after the level is replaced, and it reads the view model's strings when
     * invoked, not when this object is built.
     */
    override fun invoke(uiParams: UiParams) = uiParams
            .copyWithAssistanceLevel(
                    assistanceLevelIdentifier,
                    AssistanceLevelParamsTransform(
                            enabledValue = enabledValue,
                            aidInput = aidInput,
                            maxTorqueInput = maxTorqueInput,
                            overrunTimeInput = overrunTimeInput
                    )
            )
            .validatedCopy(viewModel.strings.value)
}
