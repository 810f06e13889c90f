/*
 * Shows the total circumference as one read-only cell in a lazy grid, using a fixed localized
 * label rather than an input parameter label and formatting the number with toString0Decimals.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.composables.parameters.ReadOnlyParam
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.utils.toString0Decimals

/**
 * Takes strings before uiState, the reverse of the other summary items, so positional callers must
 * keep this order.
 */
internal class ProductionSummaryTotalCircumferenceItem(
        private val strings: Strings,
        private val uiState: ProductionSummaryViewModel.State.Content) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        ParameterContainer {
            ReadOnlyParam(
                strings.parameters.labelTotalCircumference,
                uiState.uiParams.totalCircumference.toString0Decimals()
            )
        }
    }
}
