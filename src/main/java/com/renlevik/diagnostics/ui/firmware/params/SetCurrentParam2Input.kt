/*
 * Function object that stores new raw text for param 2 and revalidates it. The view model derives
 * param 31's allowed range from the valid param 2 value.
 */
package com.renlevik.diagnostics.ui.firmware.params

import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm

internal class SetCurrentParam2Input(private val input: String, private val viewModel: FirmwareParamsViewModel) :
	(ParametersFromCm.UiParams) -> ParametersFromCm.UiParams {
	override fun invoke(uiParams: ParametersFromCm.UiParams): ParametersFromCm.UiParams {
		return uiParams.copy(currentParam2Input = input).validatedCopy(viewModel.strings.value)
	}
}
