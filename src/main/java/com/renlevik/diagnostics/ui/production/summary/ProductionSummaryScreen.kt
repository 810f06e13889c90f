/*
 * Shows the production summary for a selected manufacturer model: an app bar above a gray panel
 * whose content follows the view model's state, switching between a loading spinner, a failure
 * message with a retry button, and the content view. The screen asks the view model to load data
 * for the model once when it enters composition, then only reads viewModel.uiState, while the
 * failure view's retry goes back through viewModel.reload(). The content view shows the chosen
 * model, a grid of parameter items and, when assistance is accessible, a full-row assistance item.
 * Its produce button hands the model, the CM and all parameters to the caller, and
 * assistanceLevelParameters draws a read-only table of assistance levels.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.composables.BreadcrumbItem
import com.renlevik.diagnostics.composables.Breadcrumb
import com.renlevik.diagnostics.composables.CustomAppBar
import com.renlevik.diagnostics.composables.parameters.ReadOnlyParam
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.i18n.formatString
import com.renlevik.diagnostics.i18n.localUiStrings
import com.renlevik.diagnostics.parameters.getLabel
import com.renlevik.diagnostics.parameters.getParameterLabel
import com.renlevik.diagnostics.ui.TextStyles
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostics.ui.production.ProductionMode
import com.renlevik.diagnostics.utils.toString0Decimals
import com.renlevik.diagnostics.utils.toStringNDecimals
import com.renlevik.diagnostiscs.fwparams.InputParameter
import com.renlevik.diagnostiscs.fwparams.UiParameter

/**
 * Entry point of the summary: starts the load, lays out the app bar and panel, and picks one of
 * three views by the current state, forwarding onBack to the app bar and onProduceClicked to the
 * content view.
 */
@Composable
fun ProductionSummaryScreen(
    viewModel: ProductionSummaryViewModel,
    mode: ProductionMode,
    model: ManufacturerModelModel,
    onBack: () -> Unit,
    onProduceClicked: (ManufacturerModelModel, CmModel, List<UiParameter.FromCm<Any>>) -> Unit
) {
    // Keyed on the constant true, the effect runs once when the screen enters composition and is
    // not restarted on recomposition, so a later change to model does not start a new load on its
    // own; retries go through reload() in the failure view.
    LaunchedEffect(true) { viewModel.loadData(model) }

    val strings = localUiStrings.current
    Column(modifier = Modifier.fillMaxSize()) {
        CustomAppBar(strings.production.productionSummary.title, true, onBack)

        // weight(1f) makes the panel take all the height left under the app bar inside the
        // full-size column.
        Surface(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            color = ThemeColors.backgroundGray
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 48.dp, top = 24.dp, end = 32.dp, bottom = 40.dp)
            ) {
                // Binding the state to a val lets each branch smart-cast it and pass the typed
                // state to the matching view, so each view reads only the fields of its own state
                // class.
                when (val uiState = viewModel.uiState) {
                    is ProductionSummaryViewModel.State.Loading -> Loading(uiState)
                    is ProductionSummaryViewModel.State.Content -> Content(viewModel, uiState, onProduceClicked)
                    is ProductionSummaryViewModel.State.Failure -> Failure(viewModel, uiState)
                }
            }
        }
    }
}

@Composable
private fun BoxScope.Loading(uiState: ProductionSummaryViewModel.State.Loading) {
    // wrapContentSize with center alignment keeps the spinner and its text together as one block
    // in the middle of the padded box.
    Column(Modifier.wrapContentSize().align(Alignment.Center)) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
        Spacer(Modifier.height(24.dp))
        Text(
            localUiStrings.current.generic.loadingInProgress,
            Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h1
        )
    }
}

@Composable
private fun BoxScope.Failure(
    viewModel: ProductionSummaryViewModel,
    uiState: ProductionSummaryViewModel.State.Failure
) {
    val strings = localUiStrings.current
    // Turns the failure reason into a message: download failures format reason.cm directly, CM
    // parsing failures format the CM's cmWithVersion, parameter failures format the id as text,
    // and manufacturer parameter failures use a fixed string. Because the when is used as a value
    // and has no else branch, a new reason type needs its own branch here before the code
    // compiles.
    val failureReason = when (val reason = uiState.reason) {
        is ProductionSummaryViewModel.State.Failure.CmDownload -> formatString(
            strings.production.productionSummary.failureReasonCmDownload,
            reason.cm
        )
        is ProductionSummaryViewModel.State.Failure.CmParsing -> formatString(
            strings.production.productionSummary.failureReasonCmParsing,
            reason.cm.cmWithVersion
        )
        is ProductionSummaryViewModel.State.Failure.ManufacturerParamsParsing ->
            strings.production.productionSummary.failureReasonManufacturerParamsParsing
        is ProductionSummaryViewModel.State.Failure.ParamParsing -> formatString(
            strings.production.productionSummary.failureReasonParamParsing,
            reason.id.toString()
        )
    }
    Column(Modifier.wrapContentSize().align(Alignment.Center)) {
        Text(
            strings.production.productionSummary.failureTitle,
            Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h1
        )
        Spacer(Modifier.height(8.dp))
        Text(
            failureReason,
            Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h3
        )
        Spacer(Modifier.height(24.dp))
        // Retry only calls reload() on the view model; the view switches again once uiState
        // changes.
        Button(
            onClick = { viewModel.reload() },
            modifier = Modifier.sizeIn(minWidth = 265.dp, minHeight = 57.dp)
                .align(Alignment.CenterHorizontally),
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary)
        ) {
            Text(strings.production.productionSummary.failureRetryAction)
        }
    }
}

@Composable
private fun BoxScope.Content(
    viewModel: ProductionSummaryViewModel,
    uiState: ProductionSummaryViewModel.State.Content,
    onProduceClicked: (ManufacturerModelModel, CmModel, List<UiParameter.FromCm<Any>>) -> Unit
) {
    val strings = localUiStrings.current
    Column(modifier = Modifier.wrapContentSize().align(Alignment.Center)) {
        // Only the model step is built with true as its second argument, while the verify, write
        // and end steps use the default.
        Breadcrumb(
            items = listOf(
                BreadcrumbItem(strings.production.breadcrumb.stepModel, true),
                BreadcrumbItem(strings.production.breadcrumb.stepVerify),
                BreadcrumbItem(strings.production.breadcrumb.stepWrite),
                BreadcrumbItem(strings.production.breadcrumb.stepEnd)
            )
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The two weight(1f) spacers split the leftover width equally, so the model name column
        // sits midway between the title and the produce button.
        Row(modifier = Modifier.fillMaxWidth()) {
            Text(
                strings.production.productionSummary.selectedModelTitle,
                Modifier.align(Alignment.CenterVertically),
                style = MaterialTheme.typography.h1
            )
            Spacer(modifier = Modifier.weight(1f))
            Column(modifier = Modifier.align(Alignment.CenterVertically)) {
                Text(uiState.manufacturerModel.name, style = MaterialTheme.typography.h3)
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    formatString(
                        strings.production.productionSummary.renlevikKitPlaceholder,
                        uiState.manufacturerModel.renlevikKitModel.name
                    ),
                    style = MaterialTheme.typography.h4
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            // The callback receives allParams from the state, not the uiParams used by the grid,
            // together with the model and CM of the same Content state.
            Button(
                onClick = {
                    onProduceClicked(uiState.manufacturerModel, uiState.cm, uiState.allParams)
                },
                Modifier.align(Alignment.CenterVertically).sizeIn(minWidth = 265.dp, minHeight = 57.dp)
            ) {
                Text(strings.production.productionSummary.produceAction)
            }
        }
        Spacer(Modifier.height(40.dp))
        // weight(1f) gives the white parameter panel whatever height is left in the column after
        // the header row and the 40dp spacer.
        Surface(modifier = Modifier.fillMaxWidth().weight(1f), color = Color.White) {
            Parameters(uiState)
        }
    }
}

@Composable
private fun Parameters(uiState: ProductionSummaryViewModel.State.Content) {
    val strings = localUiStrings.current
    Box(modifier = Modifier.fillMaxSize()) {
        // Adaptive(550.dp) fits as many columns as possible with each at least 550dp wide,
        // counting the 32dp spacing. For example, a 1200dp grid minus 32dp of horizontal padding
        // leaves 1168dp, (1168 + 32) / (550 + 32) rounds down to 2 columns, and each column is
        // (1168 - 32) / 2 = 568dp wide.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(550.dp),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(32.dp)
        ) {
            // Each parameter item is built from the state and strings, then invoked with the grid
            // item scope so it can lay itself out inside its cell.
            item { InitialParam2Item(uiState, strings)(this) }

            item { InitialParam31Item(uiState, strings)(this) }

            item { ProductionSummaryTotalCircumferenceItem(strings, uiState)(this) }

            item { ProductionSummaryInitialParam29Item(uiState, strings)(this) }

            item { ProductionSummaryInitialParam30Item(uiState, strings)(this) }

            item { ProductionSummaryBatteryTypeItem(uiState, strings)(this) }

            item { with(ProductionSummaryInitialParam11Item(uiState, strings)) { invoke() } }

            item { with(ProductionSummaryInitialParam34Item(uiState, strings)) { invoke() } }

            item { with(ProductionSummaryInitialParam33Item(uiState, strings)) { invoke() } }

            item { InitialParam4Item(uiState, strings)(this) }

            // When the access level is NONE, the assistance item is left out entirely and the grid
            // holds only the ten items above.
            if (uiState.uiParams.assistanceAccessLevel != InputParameter.AccessLevel.NONE) {
                // The assistance levels table takes the whole grid row
                item(span = MaxLineSpan) { AssistanceLevelItem(uiState, strings)(this) }
            }
        }
    }
}

/**
 * Draws the assistance levels as a table with a header row followed by one row per level. The two
 * left columns have fixed widths, and the aid and max torque columns share the remaining width
 * equally. Every cell only shows values and offers no editing.
 */
@Composable
internal fun assistanceLevelParameters(uiParams: ProductionSummaryViewModel.State.Content.UiParams, strings: Strings) {
    val column1Width = 200.dp
    val column2Width = 100.dp
    Column(Modifier.fillMaxWidth().wrapContentHeight()) {
        // The header row has a fixed 40dp height. Its column titles are read from level 1's
        // parameters only and stand for every level row below.
        Row(Modifier.fillMaxWidth().height(40.dp).wrapContentHeight()) {
            // Empty header cell above the level labels
            Box(
                Modifier.width(column1Width).align(Alignment.CenterVertically),
                contentAlignment = Alignment.Center,
                propagateMinConstraints = true
            ) {
            }
            Box(
                Modifier.width(column2Width).align(Alignment.CenterVertically),
                contentAlignment = Alignment.CenterStart,
                propagateMinConstraints = true
            ) {
                Text(
                    uiParams.assistanceLevel1Parameters.enabled.initial.inputParameter.getLabel(strings),
                    textAlign = TextAlign.Start,
                    style = TextStyles.h4
                )
            }
            // Both value columns use weight(1f). For example, a 600dp wide row leaves 600 - 200 -
            // 100 = 300dp after the fixed columns, so the aid and max torque columns get 150dp
            // each.
            Box(
                Modifier.weight(1f).align(Alignment.CenterVertically),
                contentAlignment = Alignment.CenterStart,
                propagateMinConstraints = true
            ) {
                Text(
                    uiParams.assistanceLevel1Parameters.aid.initial.inputParameter.getLabel(strings),
                    textAlign = TextAlign.Start,
                    style = TextStyles.h4
                )
            }
            Box(
                Modifier.weight(1f).align(Alignment.CenterVertically),
                contentAlignment = Alignment.CenterStart,
                propagateMinConstraints = true
            ) {
                Text(
                    uiParams.assistanceLevel1Parameters.maxTorque.initial.inputParameter.getLabel(strings),
                    textAlign = TextAlign.Start,
                    style = TextStyles.h4
                )
            }
        }
        // One row is drawn for each entry in assistanceLevelsParameters.values, in the order that
        // collection yields them. An empty collection leaves only the header row.
        uiParams.assistanceLevelsParameters.values.forEach { levelParam ->
            Row(Modifier.fillMaxWidth().wrapContentHeight()) {
                // The first cell shows the level's own label, resolved from its labelId through
                // the localized strings.
                Box(
                    Modifier.width(column1Width).align(Alignment.CenterVertically),
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = true
                ) {
                    Text(levelParam.labelId.getParameterLabel(strings))
                }
                Box(
                    Modifier.width(column2Width).align(Alignment.CenterVertically),
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = true
                ) {
                    // The enabled flag is shown as a localized enabled or disabled word instead of
                    // a toggle. It reads currentValue, while the aid and max torque cells read the
                    // initial values.
                    ReadOnlyParam(
                        null,
                        if (levelParam.enabled.currentValue)
                            strings.parameters.serviceEnabled.enabled
                        else strings.parameters.serviceEnabled.disabled
                    )
                }
                Box(
                    Modifier.weight(1f).align(Alignment.Top),
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = true
                ) {
                    // The aid value is stored as a fraction and shown as a whole percentage, e.g.
                    // 0.35 becomes 35.0 and is printed as "35".
                    ReadOnlyParam(null, (levelParam.aid.initial.value * 100).toString0Decimals())
                }
                Box(
                    Modifier.weight(1f).align(Alignment.Top),
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = true
                ) {
                    // Max torque is shown as stored, with one decimal, e.g. 42 becomes "42.0".
                    ReadOnlyParam(
                        null,
                        levelParam.maxTorque.initial.value.toStringNDecimals(1)
                    )
                }
            }
            // Adds a 4dp gap after each level row, including the last one.
            Spacer(Modifier.height(4.dp))
        }
    }
}
