/*
 * Shows initialParam29 from the production summary state as one read-only cell in a lazy grid. The
 * cell is labelled with its input parameter's localized label and uses the state and strings
 * captured at construction.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.composables.parameters.ReadOnlyParam
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.getLabel
import com.renlevik.diagnostics.utils.toString6Decimals

internal class ProductionSummaryInitialParam29Item(
    private val uiState: ProductionSummaryViewModel.State.Content,
    private val strings: Strings
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        ParameterContainer {
            // Label and value both read the initialParam29 entry, and the value is converted to
            // Float before toString6Decimals formats it for display.
            ReadOnlyParam(
                label = uiState.uiParams.initialParam29.inputParameter.getLabel(strings),
                value = uiState.uiParams.initialParam29.value.toFloat().toString6Decimals()
            )
        }
    }
}
