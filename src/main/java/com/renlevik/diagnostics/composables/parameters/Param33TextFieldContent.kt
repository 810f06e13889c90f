/*
 * Shows one number-keyboard text field for a single parameter by handing its UI state to
 * TextParam. Label, default value and access level come from the initial parameter, while the
 * shown text and validation come from the current input; each edit goes to the view model through
 * Param33InputChanged.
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

internal class Param33TextFieldContent(
    private val uiParams: ParametersFromCm.UiParams,
    private val strings: Strings,
    private val viewModel: ParametersViewModel
) {
    @Composable
    operator fun invoke(parameterContainer: BoxScope) {
        // defaultValue is null when the initial parameter has no current value, since ?. stops
        // before toString.
        TextParam(
            title = uiParams.initialParam33.inputParameter.getLabel(strings),
            value = uiParams.currentParam33Input,
            defaultValue = uiParams.initialParam33
                .inputParameter
                .currentValue
                ?.toString(),
            validationState = uiParams.param33Validation,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            accessLevel = uiParams.initialParam33
                .inputParameter
                .accessLevel,
            onValueChanged = Param33InputChanged(viewModel)
        )
    }
}
