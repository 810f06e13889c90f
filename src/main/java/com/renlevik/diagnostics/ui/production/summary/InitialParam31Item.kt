/*
 * Shows initialParam31 from the captured summary state as one read-only label and value cell in
 * the production summary grid.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.composables.parameters.ReadOnlyParam
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.getLabel
import com.renlevik.diagnostics.utils.toString0Decimals

internal class InitialParam31Item(
    private val uiState: ProductionSummaryViewModel.State.Content,
    private val strings: Strings
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        ParameterContainer {
            // Built like the initialParam2 cell: the label comes from inputParameter via strings,
            // and the value goes through toString0Decimals.
            ReadOnlyParam(
                label = uiState.uiParams.initialParam31.inputParameter.getLabel(strings),
                value = uiState.uiParams.initialParam31.value.toString0Decimals()
            )
        }
    }
}
