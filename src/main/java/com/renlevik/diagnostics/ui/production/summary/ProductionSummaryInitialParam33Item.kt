/*
 * Renders initialParam33 of the production summary as a read-only grid cell showing its label from
 * getLabel and its value's unformatted text.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.composables.parameters.ReadOnlyParam
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.getLabel

/**
 * Shows initialParam33 as an integer.
 */
class ProductionSummaryInitialParam33Item(private val uiState: ProductionSummaryViewModel.State.Content, private val strings: Strings) {

    @Composable
    operator fun LazyGridItemScope.invoke() {
        ParameterContainer {
            // Plain toString applies no grouping or padding, so a value of 42 shows as "42".
            ReadOnlyParam(
                uiState.uiParams.initialParam33.inputParameter.getLabel(strings),
                uiState.uiParams.initialParam33.value.toString()
            )
        }
    }
}
