package com.renlevik.diagnostics.ui.production.model_details

import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm.UiParams

internal class CurrentParam30InputTransform(
        private val input: String,
        private val viewModel: ProductionModelDetailsViewModel
) : Function1<UiParams, UiParams> {

    /**
     * Stores the raw text, then runs doubleValidatedCopy instead of
     * validatedCopy.
     */
    override fun invoke(uiParams: UiParams) = uiParams.withParam30Input(input, viewModel.strings.value)
}
