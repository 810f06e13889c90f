/*
 * Puts the boolean currentParam34Value into a UiParams copy, keeping every other field and
 * skipping revalidation.
 */
package com.renlevik.diagnostics.ui.production.model_details

import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm.UiParams

internal class CurrentParam34Transform(
        private val param34Value: Boolean
) : Function1<UiParams, UiParams> {

    override fun invoke(uiParams: UiParams) = uiParams.copy(currentParam34Value = param34Value)
}
