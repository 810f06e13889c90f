/*
 * Renders the model-name text field for one lazy-grid cell of the production model details screen.
 * The name is read from the view model's Content state, and each edit is written back through
 * setCurrentModelName. ParametersItemContent builds a ParametersGridItem from the strings, the
 * state and the view model, then calls it at once with its own grid item scope. The wrapper holds
 * no state between calls, so the field always reflects whatever Content instance is passed in.
 */
package com.renlevik.diagnostics.ui.production.model_details

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType

import com.renlevik.diagnostics.composables.parameters.ParameterContainer
import com.renlevik.diagnostics.composables.parameters.TextParam
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.ValidationResult
import com.renlevik.diagnostiscs.fwparams.InputParameter

class ParametersGridItem(
    private val strings: Strings,
    private val uiState: ProductionModelDetailsViewModel.State.Content,
    private val viewModel: ProductionModelDetailsViewModel
) {
    @Composable operator fun invoke(item: LazyGridItemScope) {
        // A blank name is reported here; otherwise the field shows no validation result.
        val validationState = if (uiState.currentModelName.isBlank()) ValidationResult.Invalid<String>(strings.parameters.validation.modelNameEmpty) else null
        ParameterContainer {
            // The field shows uiState.currentModelName rather than its own local text. An edit
            // therefore appears only when a new Content state carrying the updated name is passed
            // back in.
            TextParam(
                strings.parameters.labelModelName,
                uiState.currentModelName,
                null,
                validationState,
                KeyboardOptions(keyboardType = KeyboardType.Text),
                InputParameter.AccessLevel.EDIT,
                { viewModel.setCurrentModelName(it) }
            )
        }
    }
}

@Composable
internal fun LazyGridItemScope.ParametersItemContent(
    strings: Strings,
    uiState: ProductionModelDetailsViewModel.State.Content,
    viewModel: ProductionModelDetailsViewModel
) = ParametersGridItem(strings, uiState, viewModel)(this)
