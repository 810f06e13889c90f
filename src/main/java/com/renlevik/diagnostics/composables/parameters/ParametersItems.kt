/*
 * Builds the parameters screen as a run of lazy grid items, each wrapped in ParameterContainer,
 * plus an optional full-width table of assistance levels. Each editor reads what it shows, its
 * default and its validation state from the UiParams snapshot. Edits go back through
 * ParametersViewModel setters, and some items get no view model, so they cannot report changes.
 * Defaults come from each parameter's initial inputParameter and are formatted for display, while
 * editors show the current input or value held in UiParams. The order of the item calls in
 * emitParametersItems fixes the order of cells in the grid.
 */
package com.renlevik.diagnostics.composables.parameters

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.ParametersViewModel
import com.renlevik.diagnostics.parameters.ValidationResult
import com.renlevik.diagnostics.parameters.getLabel
import com.renlevik.diagnostics.parameters.getParameterLabel
import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm
import com.renlevik.diagnostics.ui.TextStyles
import com.renlevik.diagnostics.utils.toString0Decimals
import com.renlevik.diagnostics.utils.toStringNDecimals
import com.renlevik.diagnostiscs.fwparams.InputParameter
import com.renlevik.log.Log

// Emit sections into the grid
fun LazyGridScope.emitParametersItems(
    viewModel: ParametersViewModel,
    uiParams: ParametersFromCm.UiParams,
    strings: Strings) {
    // Items appear in the grid in call order, so moving an item block reorders the screen; without
    // a span argument each item takes one grid cell.
    item {
        ParameterContainer {
            // Param2's edits go straight to setCurrentParam2Input through Param2Item's
            // onValueChanged.
            Param2Item(
                uiParams,
                strings,
                viewModel
            )
        }
    }

    item {
        // Section two has two layouts. When param31ValidRange is available, the editable variant
        // gets the range and the view model. When it is null, Param31ReadOnlyItem is emitted and
        // receives no view model.
        viewModel.getParam31ValidRange()?.let { param31ValidRange ->
            ParameterContainer {
                // The range is read from the view model while this item composes, so the choice
                // between slider and read-only cell is made again each time the item recomposes.
                Param31SliderItem(
                    uiParams,
                    strings,
                    param31ValidRange,
                    viewModel
                )
            }
        } ?: ParameterContainer {
            Param31ReadOnlyItem(
                uiParams,
                strings
            )
        }
    }

    item {
        ParameterContainer {
            TotalCircumferenceItem(

                strings,
                uiParams
            )
        }
    }

    item {
        ParameterContainer {
            // The ParamNNContent helpers from here on are BoxScope extensions, so they can only be
            // called inside ParameterContainer's content lambda, which supplies the BoxScope
            // receiver.
            Param29Content(
                uiParams,
                strings,
                viewModel
            )
        }
    }

    item {
        ParameterContainer {
            Param30Content(
                uiParams,
                strings,
                viewModel
            )
        }
    }
    item {
        ParameterContainer {
            // Param10Content and Param4Item take no view model, so these two cells have no path
            // for sending edits back.
            Param10Content(
                uiParams,
                strings
            )
        }
    }
    item {
        ParameterContainer {
            Param11Content(
                uiParams,
                strings,
                viewModel
            )
        }
    }
    item {

        ParameterContainer {
            Param34Content(
                uiParams,
                strings,
                viewModel
            )
        }
    }

    item {
        ParameterContainer {
            Param33Content(
                uiParams,
                strings,
                viewModel
            )
        }
    }
    item {
        ParameterContainer {
            Param4Item(
                uiParams,
                strings
            )
        }
    }

    // When the access level is NONE, nothing of the assistance table is composed, not even its
    // header.
    if (uiParams.assistanceAccessLevel != InputParameter.AccessLevel.NONE) {
        // Assistance levels table spans the whole grid line
        item(span = { GridItemSpan(maxLineSpan) }) {
            ParameterContainer(null) {
                assistanceLevelParameters(
                    viewModel,
                    uiParams,
                    strings)
            }
        }
    }

}


/**
 * Lays out the assistance levels as a four-column table: a header row, then one row per assistance
 * level with its label, an enabled checkbox, an aid field and a max torque field. The first two
 * columns have fixed widths of 200 dp and 100 dp, and the last two share the rest equally through
 * weight 1f, so a 600 dp wide table gives each 150 dp. Every edit calls setAssistanceInput with
 * the row's assistanceLevelIdentifier and only the value that changed.
 */
@Composable
private fun assistanceLevelParameters(
    viewModel: ParametersViewModel,
    uiParams: ParametersFromCm.UiParams,
    strings: Strings,
) {
    // The header and every data row use these widths, which keeps the titles over their columns;
    // changing a width in only one place would misalign them.
    val column1Width = 200.dp
    val column2Width = 100.dp
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // Header row with the column labels
        run {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .wrapContentHeight()
                ,
            ) {
                // This empty cell sits above the level-label column and keeps the three titles
                // that follow lined up with the columns below.
                Box(
                    modifier = Modifier
                        .width(column1Width)
                        .align(Alignment.CenterVertically),
                    contentAlignment = Alignment.Center,
                    propagateMinConstraints = true,
                ) {
                }
                Box(
                    modifier = Modifier
                        .width(column2Width)
                        .align(Alignment.CenterVertically),
                    contentAlignment = Alignment.CenterStart,
                    propagateMinConstraints = true,
                ) {
                    // All three titles come from assistanceLevel1Parameters, so every level's
                    // column is labelled with level 1's parameter labels.
                    Text(
                        text = uiParams.assistanceLevel1Parameters.enabled.initial.inputParameter.getLabel(strings),
                        textAlign = TextAlign.Start,
                        style = TextStyles.h4,
                    )
                }
                Box(
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .align(Alignment.CenterVertically)
                    ,
                    contentAlignment = Alignment.CenterStart,
                    propagateMinConstraints = true,
                ) {
                    Text(
                        text = uiParams.assistanceLevel1Parameters.aid.initial.inputParameter.getLabel(strings),
                        textAlign = TextAlign.Start,
                        style = TextStyles.h4,
                    )
                }
                Box(
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .align(Alignment.CenterVertically)
                    ,
                    contentAlignment = Alignment.CenterStart,
                    propagateMinConstraints = true,
                ) {
                    Text(
                        text = uiParams.assistanceLevel1Parameters.maxTorque.initial.inputParameter.getLabel(strings),
                        textAlign = TextAlign.Start,
                        style = TextStyles.h4,
                    )
                }
            }
        }

        // Emits one row for each entry of assistanceLevelsParameters.values, in its iteration
        // order; if there are none, only the header row is shown.
        uiParams.assistanceLevelsParameters.values.forEach { assistanceLevelParam ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // The label and checkbox cells are centred vertically, while the two text field
                // cells below align to the top of the row.
                Box(
                    modifier = Modifier
                        .width(column1Width)
                        .align(Alignment.CenterVertically)
                    ,
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = true,
                ) {
                    Text(text = assistanceLevelParam.labelId.getParameterLabel(strings))
                }
                Box(
                    modifier = Modifier
                        .width(column2Width)
                        .align(Alignment.CenterVertically),
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = true,
                ) {
                    // The shown text follows the current boolean: true shows
                    // serviceEnabled.enabled and false shows serviceEnabled.disabled. Each change
                    // is logged with the level's labelId, then passed positionally to
                    // setAssistanceInput as the enabled value.
                    CheckboxParam(
                        title = null,
                        value = assistanceLevelParam.enabled.currentValue,
                        shownValue = if (assistanceLevelParam.enabled.currentValue) strings.parameters.serviceEnabled.enabled else strings.parameters.serviceEnabled.disabled,
                        defaultValue = assistanceLevelParam.enabled.initial.inputParameter.currentValue,
                        accessLevel = assistanceLevelParam.enabled.initial.inputParameter.accessLevel,
                        onValueChanged = {
                            Log.d("Valid value for param enabled on ${assistanceLevelParam.labelId}: $it")
                            viewModel.setAssistanceInput(
                                assistanceLevelParam.assistanceLevelIdentifier,
                                it)
                        }
                    )
                }
                Box(
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .align(alignment = Alignment.Top)
                    ,
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = true,
                ) {
                    // The aid default is multiplied by 100 before being formatted with no
                    // decimals, so a stored 0.5 appears as 50. A null initial value leaves no
                    // default. The field shows aid.currentInput as typed and sends edits as
                    // aidInput.
                    TextParam(
                        title = null,
                        value = assistanceLevelParam.aid.currentInput,
                        defaultValue = assistanceLevelParam.aid.initial.inputParameter.currentValue?.let { (it * 100).toString0Decimals() },
                        validationState = assistanceLevelParam.aid.validation,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        accessLevel = assistanceLevelParam.aid.initial.inputParameter.accessLevel,
                        onValueChanged = {
                            viewModel.setAssistanceInput(
                                assistanceLevelParam.assistanceLevelIdentifier,
                                aidInput = it)
                        },
                    )
                }
                Box(
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .align(alignment = Alignment.Top)
                    ,
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = true,
                ) {
                    // Unlike aid, the max torque default is not scaled. It is formatted with one
                    // decimal, and typed text is sent as maxTorqueInput.
                    TextParam(
                        title = null,
                        value = assistanceLevelParam.maxTorque.currentInput,
                        defaultValue = assistanceLevelParam.maxTorque.initial.inputParameter.currentValue?.let { it.toStringNDecimals(1)},
                        validationState = assistanceLevelParam.maxTorque.validation,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        accessLevel = assistanceLevelParam.maxTorque.initial.inputParameter.accessLevel,
                        onValueChanged = {
                            viewModel.setAssistanceInput(
                                assistanceLevelParam.assistanceLevelIdentifier,
                                maxTorqueInput = it)
                        },
                    )
                }
            }

            // Adds a 4 dp gap after every data row, the last one included.
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}

/**
 * Numeric text field for Param2 that shows the typed currentParam2Input and the state from
 * param2Validation. Its default is the initial value with no decimals, or null when the initial
 * parameter has no value.
 */
@Composable
private fun Param2Item(uiParams: ParametersFromCm.UiParams, strings: Strings, viewModel: ParametersViewModel) =
    TextParam(
        title = uiParams.initialParam2.inputParameter.getLabel(strings),
        value = uiParams.currentParam2Input,
        defaultValue = uiParams.initialParam2.inputParameter.currentValue?.toString0Decimals(),
        validationState = uiParams.param2Validation,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        accessLevel = uiParams.initialParam2.inputParameter.accessLevel,
        onValueChanged = viewModel::setCurrentParam2Input
    )

/**
 * Slider for Param31, bounded by the range the caller got from the view model. Both the current
 * value and the initial default are shown with no decimals, and each move goes to
 * setCurrentParam31.
 */
@Composable
private fun Param31SliderItem(
    uiParams: ParametersFromCm.UiParams,
    strings: Strings,
    range: ClosedFloatingPointRange<Float>,
    viewModel: ParametersViewModel
) = SliderParam(
    title = uiParams.initialParam31.inputParameter.getLabel(strings),
    value = uiParams.currentParam31Value,
    range = range,
    shownValue = uiParams.currentParam31Value.toString0Decimals(),
    defaultValue = uiParams.initialParam31.inputParameter.currentValue,
    shownDefaultValue = uiParams.initialParam31.inputParameter.currentValue?.toString0Decimals(),
    accessLevel = uiParams.initialParam31.inputParameter.accessLevel,
    onValueChanged = viewModel::setCurrentParam31
)

// Without a valid param 2 there is no range for param 31, so it is only shown
@Composable
private fun Param31ReadOnlyItem(uiParams: ParametersFromCm.UiParams, strings: Strings) = ReadOnlyParam(
    uiParams.initialParam31.inputParameter.getLabel(strings),
    uiParams.currentParam31Value.toString0Decimals()
)

/**
 * Read-only cell whose text depends on totalCircumferenceValidation. A Valid result shows its
 * value with no decimals, and an Invalid one shows its reason string in place of a number. Because
 * this when is used as an expression it must cover every ValidationResult case, so a new case
 * would need a branch here.
 */
@Composable
private fun TotalCircumferenceItem(strings: Strings, uiParams: ParametersFromCm.UiParams) = ReadOnlyParam(
    strings.parameters.labelTotalCircumference,
    when (val total = uiParams.totalCircumferenceValidation) {
        is ValidationResult.Valid -> total.value.toString0Decimals()
        is ValidationResult.Invalid -> total.reason
    }
)

/**
 * Param29Item returns a function that takes a BoxScope instead of drawing directly. This adapter
 * calls it with the surrounding BoxScope so it fits inside ParameterContainer, and the following
 * Content helpers repeat the same pattern.
 */
@Composable
private fun BoxScope.Param29Content(uiParams: ParametersFromCm.UiParams, strings: Strings, viewModel: ParametersViewModel) =
    Param29Item(uiParams, strings, viewModel)(this)

@Composable
private fun BoxScope.Param30Content(uiParams: ParametersFromCm.UiParams, strings: Strings, viewModel: ParametersViewModel) =
    Param30Item(uiParams, strings, viewModel)(this)

@Composable
private fun BoxScope.Param10Content(uiParams: ParametersFromCm.UiParams, strings: Strings) =
    Param10Item(uiParams, strings)(this)

@Composable
private fun BoxScope.Param11Content(uiParams: ParametersFromCm.UiParams, strings: Strings, viewModel: ParametersViewModel) =
    Param11Item(uiParams, strings, viewModel)(this)

@Composable
private fun BoxScope.Param34Content(uiParams: ParametersFromCm.UiParams, strings: Strings, viewModel: ParametersViewModel) =
    Param34Item(uiParams, strings, viewModel)(this)

/**
 * Param33 is backed by Param33TextFieldContent and not by an item function, but it is called with
 * the BoxScope in the same way.
 */
@Composable
private fun BoxScope.Param33Content(uiParams: ParametersFromCm.UiParams, strings: Strings, viewModel: ParametersViewModel) =
    Param33TextFieldContent(uiParams, strings, viewModel)(this)

/**
 * Shows initialParam4.value in its plain toString form, without the decimal formatting the other
 * numeric cells use, and never a current value.
 */
@Composable
private fun Param4Item(uiParams: ParametersFromCm.UiParams, strings: Strings) = ReadOnlyParam(
    uiParams.initialParam4.inputParameter.getLabel(strings),
    uiParams.initialParam4.value.toString()
)
