/*
 * Function object that sets param 31's numeric value in a copy of the UI params. It skips
 * revalidation, so it needs no strings.
 */
package com.renlevik.diagnostics.ui.firmware.params

import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm

internal class SetCurrentParam31Input(private val param31Value: Float) :
	(ParametersFromCm.UiParams) -> ParametersFromCm.UiParams {
	override fun invoke(uiParams: ParametersFromCm.UiParams): ParametersFromCm.UiParams {
		return uiParams.copy(currentParam31Value = param31Value)
	}
}
