/*
 * Draws one grid item showing the manufacturer model's name as a read-only parameter, labelled
 * from the localized strings.
 */
package com.renlevik.diagnostics.ui.firmware.params

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.composables.parameters.ReadOnlyParam
import com.renlevik.diagnostics.i18n.Strings

/**
 * Takes only the Content variant of the view model state, so it can be built just when that
 * variant is available.
 */
internal class FirmwareParamsItemContent(
    private val strings: Strings,
    private val uiState: FirmwareParamsViewModel.State.Content,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        ParameterContainer {
            ReadOnlyParam(
                strings.parameters.labelModelName,
                uiState.manufacturerModel.name,
            )
        }
    }
}
