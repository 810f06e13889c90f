/*
 * Shows initialParam4 from the captured summary state as one read-only label and value cell in the
 * production summary grid.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.composables.parameters.ReadOnlyParam
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.getLabel

internal class InitialParam4Item(
    private val uiState: ProductionSummaryViewModel.State.Content,
    private val strings: Strings
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        ParameterContainer {
            // Plain toString is used here, not toString0Decimals as in the other parameter cells,
            // so the value appears in its default text form.
            ReadOnlyParam(
                label = uiState.uiParams.initialParam4.inputParameter.getLabel(strings),
                value = uiState.uiParams.initialParam4.value.toString()
            )
        }
    }
}
