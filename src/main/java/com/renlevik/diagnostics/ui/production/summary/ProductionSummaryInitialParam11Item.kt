/*
 * Renders one read-only production summary grid cell for initialParam11, pairing the input
 * parameter's label (resolved through getLabel with the given strings) with its value formatted by
 * toString6Decimals.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.composables.parameters.ReadOnlyParam
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.getLabel
import com.renlevik.diagnostics.utils.toString6Decimals

/**
 * Shows initialParam11 as a read-only float with six decimals.
 */
class ProductionSummaryInitialParam11Item(private val uiState: ProductionSummaryViewModel.State.Content, private val strings: Strings) {

    /**
     * As an extension invoke on LazyGridItemScope, it can only be called where both this item and
     * a grid item scope are receivers.
     */
    @Composable
    operator fun LazyGridItemScope.invoke() {
        ParameterContainer {
            ReadOnlyParam(
                uiState.uiParams.initialParam11.inputParameter.getLabel(strings),
                uiState.uiParams.initialParam11.value.toString6Decimals()
            )
        }
    }

}
