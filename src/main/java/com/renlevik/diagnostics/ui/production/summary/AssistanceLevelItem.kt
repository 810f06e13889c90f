/*
 * Draws one production summary grid cell: invoke wraps the assistance-level parameters from
 * uiState and strings in a ParameterContainer.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.i18n.Strings

internal class AssistanceLevelItem(
    private val uiState: ProductionSummaryViewModel.State.Content,
    private val strings: Strings
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        // Null is passed here, where the other summary items leave this argument at its default.
        ParameterContainer(null) {
            assistanceLevelParameters(uiState.uiParams, strings)
        }
    }
}
