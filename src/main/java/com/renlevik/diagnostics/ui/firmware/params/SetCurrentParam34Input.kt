/*
 * Function object that sets param 34's flag in a copy of the UI params. It skips revalidation and
 * needs no strings.
 */
package com.renlevik.diagnostics.ui.firmware.params

import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm

internal class SetCurrentParam34Input(private val param34Value: Boolean) :
	(ParametersFromCm.UiParams) -> ParametersFromCm.UiParams {
	override fun invoke(uiParams: ParametersFromCm.UiParams): ParametersFromCm.UiParams {
		return uiParams.copy(currentParam34Value = param34Value)
	}
}
