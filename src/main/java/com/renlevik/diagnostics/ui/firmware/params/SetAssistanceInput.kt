/*
 * Function object that updates one assistance level in the UI params and then revalidates them. It
 * selects the level by its identifier and passes the possibly-null inputs to copyWithCurrentValue.
 * It then calls validatedCopy with the view model's strings, which are read at invoke time.
 */
package com.renlevik.diagnostics.ui.firmware.params

import com.renlevik.diagnostics.parameters.helpers.AssistanceLevelIdentifier
import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm

internal class SetAssistanceInput(
	private val assistanceLevelIdentifier: AssistanceLevelIdentifier,
	private val viewModel: FirmwareParamsViewModel,
	private val enabledValue: Boolean?,
	private val aidInput: String?,
	private val maxTorqueInput: String?,
	private val overrunTimeInput: String?
) : (ParametersFromCm.UiParams) -> ParametersFromCm.UiParams {
	override fun invoke(uiParams: ParametersFromCm.UiParams): ParametersFromCm.UiParams {
		return uiParams.copyWithAssistanceLevel(assistanceLevelIdentifier) { assistanceLevelParameters ->
			assistanceLevelParameters.copyWithCurrentValue(
				enabledValue,
				aidInput,
				maxTorqueInput,
				overrunTimeInput
			)
		}.validatedCopy(viewModel.strings.value)
	}
}
