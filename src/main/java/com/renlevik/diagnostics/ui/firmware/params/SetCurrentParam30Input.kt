/*
 * Function object that stores new raw text for param 30 in a copy of the UI params. It revalidates
 * through doubleValidatedCopy, as the param 29 setter does.
 */
package com.renlevik.diagnostics.ui.firmware.params

import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm

internal class SetCurrentParam30Input(private val input: String, private val viewModel: FirmwareParamsViewModel) :
	(ParametersFromCm.UiParams) -> ParametersFromCm.UiParams {
	override fun invoke(uiParams: ParametersFromCm.UiParams): ParametersFromCm.UiParams {
		return uiParams.copy(currentParam30Input = input).doubleValidatedCopy(viewModel.strings.value)
	}
}
