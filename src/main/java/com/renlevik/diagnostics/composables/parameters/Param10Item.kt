/*
 * Shows one parameter as a read-only row. The label comes from getLabel with the injected strings,
 * and the value text is picked from the battery-type strings based on the initial parameter's
 * value.
 */
package com.renlevik.diagnostics.composables.parameters

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.getLabel
import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm

internal class Param10Item(
    private val uiParams: ParametersFromCm.UiParams,
    private val strings: Strings
) {

    @Composable
    operator fun invoke(parameterContainer: BoxScope) = ReadOnlyParam(
        label = uiParams.initialParam10.inputParameter.getLabel(strings),
        value = when (uiParams.initialParam10.value) {
            // Only an initial value of exactly 2 gets its own text; every other value falls to the
            // shared others string.
            2 -> strings.parameters.batteryTypes.valueIs2
            else -> strings.parameters.batteryTypes.others
        }
    )
}
