/*
 * Shows initialParam2 from the captured summary state as one read-only label and value cell in the
 * production summary grid.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.composables.parameters.ReadOnlyParam
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.getLabel
import com.renlevik.diagnostics.utils.toString0Decimals

internal class InitialParam2Item(
    private val uiState: ProductionSummaryViewModel.State.Content,
    private val strings: Strings
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        ParameterContainer {
            // The label is resolved from inputParameter through strings, and the value is
            // formatted with toString0Decimals, unlike the plain toString used for initialParam4.
            ReadOnlyParam(
                label = uiState.uiParams.initialParam2.inputParameter.getLabel(strings),
                value = uiState.uiParams.initialParam2.value.toString0Decimals()
            )
        }
    }
}
