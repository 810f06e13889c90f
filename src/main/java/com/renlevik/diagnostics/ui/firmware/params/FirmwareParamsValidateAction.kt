/*
 * No-argument callback that sends each call to the view model's validatedParamsAndUpdate.
 */
package com.renlevik.diagnostics.ui.firmware.params

internal class FirmwareParamsValidateAction(
    private val viewModel: FirmwareParamsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.validatedParamsAndUpdate()
    }
}
