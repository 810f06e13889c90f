/*
 * Renders initialParam30 as a read-only lazy-grid cell built like the initialParam29 item: a
 * localized label from its input parameter and a value shown through toString6Decimals.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.composables.parameters.ReadOnlyParam
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.getLabel
import com.renlevik.diagnostics.utils.toString6Decimals

internal class ProductionSummaryInitialParam30Item(
    private val uiState: ProductionSummaryViewModel.State.Content,
    private val strings: Strings
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        ParameterContainer {
            // The value goes through toFloat first, so whatever numeric type it holds is shown as
            // a Float formatted by toString6Decimals.
            ReadOnlyParam(
                label = uiState.uiParams.initialParam30.inputParameter.getLabel(strings),
                value = uiState.uiParams.initialParam30.value.toFloat().toString6Decimals()
            )
        }
    }
}
