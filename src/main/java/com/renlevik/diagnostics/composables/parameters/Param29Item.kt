/*
 * Renders param 29 as an editable numeric text field fed from UiParams: currentParam29Input is the
 * shown text, and param29Validation is its validation state. Edits reach the view model through
 * Param29InputChanged, and the field updates only when the changed input returns in UiParams.
 */
package com.renlevik.diagnostics.composables.parameters

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.ParametersViewModel
import com.renlevik.diagnostics.parameters.getLabel
import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm
import com.renlevik.diagnostics.utils.toString6Decimals

internal class Param29Item(
    private val uiParams: ParametersFromCm.UiParams,
    private val strings: Strings,
    private val viewModel: ParametersViewModel
) {

    /**
     * The default shown is currentValue formatted with toString6Decimals, or null if there is
     * none, since the safe call then skips formatting. The number keyboard type only affects the
     * soft keyboard, not what text the handler receives. A fresh handler holding the view model is
     * created on each call.
     */
    @Composable
    operator fun invoke(parameterContainer: BoxScope) = TextParam(
        title = uiParams.initialParam29.inputParameter.getLabel(strings),
        value = uiParams.currentParam29Input,
        defaultValue = uiParams.initialParam29.inputParameter.currentValue?.toString6Decimals(),
        validationState = uiParams.param29Validation,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        accessLevel = uiParams.initialParam29.inputParameter.accessLevel,
        onValueChanged = Param29InputChanged(viewModel)
    )
}
