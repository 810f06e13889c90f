/*
 * Renders param 34 as a checkbox row. The checked state comes from currentParam34Value, and each
 * toggle goes to the view model through Param34ValueChanged.
 */
package com.renlevik.diagnostics.composables.parameters

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.ParametersViewModel
import com.renlevik.diagnostics.parameters.getLabel
import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm

internal class Param34Item(
    private val uiParams: ParametersFromCm.UiParams,
    private val strings: Strings,
    private val viewModel: ParametersViewModel
) {

    /**
     * shownValue is chosen from initialParam34.value rather than currentParam34Value, so toggling
     * the box does not by itself switch the enabled or disabled text. defaultValue is the
     * parameter's stored currentValue.
     */
    @Composable
    operator fun invoke(parameterContainer: BoxScope) = CheckboxParam(
        title = uiParams.initialParam34.inputParameter.getLabel(strings),
        value = uiParams.currentParam34Value,
        shownValue = strings.parameters.serviceEnabled.run { if (uiParams.initialParam34.value) enabled else disabled },
        defaultValue = uiParams.initialParam34.inputParameter.currentValue,
        accessLevel = uiParams.initialParam34.inputParameter.accessLevel,
        onValueChanged = Param34ValueChanged(viewModel)
    )
}
