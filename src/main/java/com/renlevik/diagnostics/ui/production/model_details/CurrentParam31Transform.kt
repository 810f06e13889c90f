/*
 * Returns a UiParams copy with only currentParam31Value replaced; no validation runs, unlike
 * AssistanceLevelUiTransform.
 */
package com.renlevik.diagnostics.ui.production.model_details

import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm.UiParams

internal class CurrentParam31Transform(
        private val param31Value: Float
) : Function1<UiParams, UiParams> {

    override fun invoke(uiParams: UiParams) = uiParams.copy(currentParam31Value = param31Value)
}
