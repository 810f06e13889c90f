/*
 * Shows the battery type as one read-only cell in a lazy grid: the label comes from the
 * initialParam10 input parameter and its numeric value becomes a localized name, using the state
 * and strings given at construction.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.composables.parameters.ReadOnlyParam
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.getLabel

internal class ProductionSummaryBatteryTypeItem(
    private val uiState: ProductionSummaryViewModel.State.Content,
    private val strings: Strings
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        ParameterContainer {
            ReadOnlyParam(
                label = uiState.uiParams.initialParam10.inputParameter.getLabel(strings),
                value = when (uiState.uiParams.initialParam10.value.toInt()) {
                    // The value is matched after toInt, so only a value that converts to 2 picks
                    // valueIs2, and any other, such as 0 or 3, shows others.
                    2 -> strings.parameters.batteryTypes.valueIs2
                    else -> strings.parameters.batteryTypes.others
                }
            )
        }
    }
}
