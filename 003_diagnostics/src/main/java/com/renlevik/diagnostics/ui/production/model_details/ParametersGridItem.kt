package com.renlevik.diagnostics.ui.production.model_details

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
    /**
     * The grid item scope is taken but not used, so the field gets no item-level modifier.
     */
    @Composable operator fun invoke(item: LazyGridItemScope) {
        // Starts as null and is never set here, so the field always shows without a validation
        // result; remember keeps it across recompositions of this item.
        var validationState by remember { mutableStateOf<ValidationResult<String>?>(null) }
        ParameterContainer {
            // The field shows uiState.currentModelName and sends each edit to the view model, so
            // the text updates only after a new Content state arrives.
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
