package com.renlevik.diagnostics.ui.production.model_details

import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm.UiParams

internal class CurrentParam33InputTransform(
        private val input: String,
        private val viewModel: ProductionModelDetailsViewModel
) : Function1<UiParams, UiParams> {

    /**
     * Stores the raw text, then validates with the current strings.
     */
    override fun invoke(uiParams: UiParams) = uiParams.withParam33Input(input, viewModel.strings.value)
}
