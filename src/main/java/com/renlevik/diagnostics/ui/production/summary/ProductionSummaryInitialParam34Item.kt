/*
 * Renders initialParam34 of the production summary as a read-only cell whose value text is one of
 * two localized strings, chosen by the boolean value.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.composables.parameters.ReadOnlyParam
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.getLabel

/**
 * Shows initialParam34 as enabled or disabled text.
 */
class ProductionSummaryInitialParam34Item(private val uiState: ProductionSummaryViewModel.State.Content, private val strings: Strings) {

    @Composable
    operator fun LazyGridItemScope.invoke() {
        ParameterContainer {
            ReadOnlyParam(
                uiState.uiParams.initialParam34.inputParameter.getLabel(strings),
                if (uiState.uiParams.initialParam34.value) {
                    strings.parameters.serviceEnabled.enabled
                } else {
                    strings.parameters.serviceEnabled.disabled
                }
            )
        }
    }
}
