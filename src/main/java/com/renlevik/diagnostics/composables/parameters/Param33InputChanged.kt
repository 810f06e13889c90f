/*
 * Passes each raw text edit for param 33 straight to the view model, with no parsing or checks
 * here.
 */
package com.renlevik.diagnostics.composables.parameters

import com.renlevik.diagnostics.parameters.ParametersViewModel

internal class Param33InputChanged(
    private val viewModel: ParametersViewModel
) : (String) -> Unit {

    override fun invoke(input: String) {
        viewModel.setCurrentParam33Input(input)
    }
}
