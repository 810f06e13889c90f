/*
 * Shows the details screen for creating or editing a production model, and picks which panel to
 * show from the view model's uiState: loading, load failure, editable content, saving or save
 * failure. Data is loaded once for the given mode when the screen first appears. Navigation after
 * a successful save runs through the separate navigationState. When it turns SaveDone, the
 * caller's onSaved runs and the view model is then told through onNavigationDone. Buttons in the
 * panels report user actions back to the view model (reload, save, archive toggle,
 * saveFailureClose), and only cancel and back go straight to the caller.
 */
package com.renlevik.diagnostics.ui.production.model_details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.composables.CustomAppBar
import com.renlevik.diagnostics.composables.parameters.emitParametersItems
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.formatString
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetailsViewModel.NavigationState
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetailsViewModel.State

@Composable
fun ProductionModelDetailsScreen(
    viewModel: ProductionModelDetailsViewModel,
    onBack: () -> Unit,
    onCancel: () -> Unit,
    onSaved: () -> Unit,
    mode: ProductionModelDetails.Mode,
) {
    // The constant key means this effect starts once when the screen enters composition, not on
    // every recomposition. It starts again only if the screen leaves composition and comes back,
    // and then loadData runs again with the same mode.
    LaunchedEffect(true) {
        viewModel.loadData(mode)
    }
    // Keying on navigationState restarts the effect whenever that value changes, so each new
    // SaveDone is handled in its own run of the effect.
    LaunchedEffect(viewModel.navigationState) {
        when (viewModel.navigationState) {
            NavigationState.Idle -> Unit
            // onSaved is called before onNavigationDone, so the caller sees the save before the
            // view model is told the navigation event was handled.
            NavigationState.SaveDone -> {
                onSaved()
                viewModel.onNavigationDone()
            }
        }
    }
    // Read once here and used for the app bar title; each private panel reads LocalUiStrings
    // itself.
    val strings = LocalUiStrings.current
    Column(Modifier.fillMaxSize()) {
        CustomAppBar(strings.production.modelDetails.title, true, onBack)
        // weight(1f) lets the gray surface take all the height left under the app bar.
        Surface(
            modifier = Modifier
                .weight(1.0f)
                .fillMaxWidth(),
            color = ThemeColors.backgroundGray,
        ) {
            // The uneven padding (48 start, 32 end, 40 bottom) applies to every panel. TopStart is
            // only the default, because every panel here aligns itself to the center.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 48.dp, top = 24.dp, end = 32.dp, bottom = 40.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Binding the state to a val lets each branch receive the smart-cast subtype it
                // needs.
                when (val state = viewModel.uiState) {
                    is State.Content -> Content(viewModel, onCancel, state)
                    is State.Loading -> Loading(state)
                    is State.Failure -> Failure(viewModel, state)
                    is State.SaveFailure -> SaveFailure(viewModel, state)
                    is State.Saving -> Saving(state)
                    // SaveDone draws nothing, because leaving the screen is handled by the
                    // navigationState effect above.
                    State.SaveDone -> Unit
                }
            }
        }
    }
}

/**
 * The uiState parameter is not read. The panel is the same for every Loading value: a spinner over
 * a loading message, centered in the parent Box.
 */
@Composable
private fun BoxScope.Loading(uiState: State.Loading) {
    val strings = LocalUiStrings.current
    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center)
    ) {
        // CenterHorizontally keeps the spinner lined up with the wider text below it inside the
        // wrapped column.
        CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = strings.generic.loadingInProgress,
            style = MaterialTheme.typography.h1,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}

/**
 * Built the same way as Loading, but with the save-in-progress message. The layouts are written
 * out separately, so a change to one has to be copied to the other.
 */
@Composable
private fun BoxScope.Saving(uiState: State.Saving) {
    val strings = LocalUiStrings.current
    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center)
    ) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = strings.generic.saveInProgress,
            style = MaterialTheme.typography.h1,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}

@Composable
private fun BoxScope.Failure(
    viewModel: ProductionModelDetailsViewModel,
    uiState: State.Failure
) {
    val strings = LocalUiStrings.current
    // Turns each failure reason into a localized message. CmDownload formats with r.cm as given,
    // and CmParsing formats with r.cm.cmWithVersion. ManufacturerParamsParsing takes no argument,
    // and ParamParsing formats r.id through toString. The when has no else branch, so adding a
    // reason subtype forces a new branch here.
    val failureReason = when (val r = uiState.reason) {
        is State.Failure.CmDownload -> strings.production.modelDetails.loadFailureReasonCmDownload.formatString(r.cm)
        is State.Failure.CmParsing -> strings.production.modelDetails.loadFailureReasonCmParsing.formatString(r.cm.cmWithVersion)
        is State.Failure.ManufacturerParamsParsing-> strings.production.modelDetails.loadFailureReasonManufacturerParamsParsing
        is State.Failure.ParamParsing -> strings.production.modelDetails.loadFailureReasonParamParsing.formatString(r.id.toString())
    }
    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center)
    ) {
        Text(
            text = strings.production.modelDetails.loadFailureTitle,
            style = MaterialTheme.typography.h1,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = failureReason,
            style = MaterialTheme.typography.h3,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        Spacer(modifier = Modifier.height(24.dp))
        // Retry hands control back to the view model through reload(); the screen itself keeps no
        // retry state.
        Button(
            onClick = { viewModel.reload() },
            modifier = Modifier
                .sizeIn(minWidth = 265.dp, minHeight = 57.dp)
                .align(Alignment.CenterHorizontally),
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary)
        ) {
            Text(strings.production.modelDetails.loadFailureRetryAction)
        }
    }
}

@Composable
private fun BoxScope.SaveFailure(
    viewModel: ProductionModelDetailsViewModel,
    uiState: State.SaveFailure
) {
    val strings = LocalUiStrings.current
    // Only two save-failure reasons exist: PersistFailed and ValidationFailed. Each maps straight
    // to a fixed string with no formatting.
    val failureReason = when (uiState.reason) {
        State.SaveFailure.Reason.PersistFailed -> strings.production.modelDetails.saveFailedReasonPersist
        State.SaveFailure.Reason.ValidationFailed -> strings.production.modelDetails.saveFailedReasonInvalidFields
    }
    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center)
    ) {
        Text(
            text = strings.production.modelDetails.saveFailureTitle,
            style = MaterialTheme.typography.h1,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = failureReason,
            style = MaterialTheme.typography.h3,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        Spacer(modifier = Modifier.height(24.dp))
        // The action is labelled as going back to editing and calls saveFailureClose. Which state
        // follows is decided by the view model.
        Button(
            onClick = { viewModel.saveFailureClose() },
            modifier = Modifier
                .sizeIn(minWidth = 265.dp, minHeight = 57.dp)
                .align(Alignment.CenterHorizontally),
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary)
        ) {
            Text(strings.production.modelDetails.saveFailureEditAction)
        }
    }
}

@Composable
private fun BoxScope.Content(
    viewModel: ProductionModelDetailsViewModel,
    onCancel: () -> Unit,
    uiState: State.Content,
) {
    // Like the other panels, the column centers itself in the Box. Below the header, the white
    // surface gets the remaining height through weight(1f).
    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center)
    ) {
        // Archive and save are wrapped in lambdas that call the view model. Cancel is passed
        // straight through from the caller.
        Header(
            onArchiveUnarchive = { viewModel.onArchiveUnarchive() },
            onCancel = onCancel,
            onSaved = { viewModel.save() },
            mode = uiState.mode
        )
        Spacer(Modifier.height(40.dp))
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1.0f),
            color = Color.White,
        ) {
            Parameters(viewModel, uiState)
        }
    }
}

@Composable
private fun ColumnScope.Header(
    onArchiveUnarchive: () -> Unit,
    onCancel: () -> Unit,
    onSaved: () -> Unit,
    mode: ProductionModelDetails.Mode,
) {
    val strings = LocalUiStrings.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the title block all the width the buttons don't need, so the buttons
        // stay pushed to the end of the row.
        Column(
            Modifier
                .weight(weight = 1.0f)
                .wrapContentHeight()
                .align(Alignment.CenterVertically)
        ) {
            // The subtitle and title below both switch on the same two modes, Edit and New.
            Text(
                text = when (mode) {
                    is ProductionModelDetails.Mode.Edit -> strings.production.modelDetails.modeEditSubtitle
                    is ProductionModelDetails.Mode.New -> strings.production.modelDetails.modeNewSubtitle
                },
                style = MaterialTheme.typography.h4,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = when (mode) {
                    is ProductionModelDetails.Mode.Edit -> strings.production.modelDetails.modeEditTitle
                    is ProductionModelDetails.Mode.New -> strings.production.modelDetails.modeNewTitle
                },
                style = MaterialTheme.typography.h1,
            )
            Spacer(Modifier.height(2.dp))
            // renlevikKitModel is read from the common Mode type, so the "based on kit" line
            // appears in both modes.
            Text(
                text = strings.production.modelDetails.basedOnKitSubtitle.formatString(mode.renlevikKitModel.name),
                style = MaterialTheme.typography.h4,
            )
        }
        Spacer(Modifier.width(8.dp))
        // The archive toggle exists only in Edit mode. Its trailing 32dp spacer lives inside the
        // same branch, so New mode gets no leftover gap.
        if (mode is ProductionModelDetails.Mode.Edit) {
            Button(
                onClick = onArchiveUnarchive,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .sizeIn(minWidth = 265.dp, minHeight = 57.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = ThemeColors.tertiary,
                    contentColor = ThemeColors.onTertiary
                )
            ) {
                // The smart cast to Edit gives access to mode.model. The label shows the opposite
                // of the current flag: archived true shows the unarchive action, false shows the
                // archive action.
                val archived = mode.model.archived
                Text(if (archived) strings.production.modelDetails.unarchiveAction else strings.production.modelDetails.archiveAction)
            }
            Spacer(Modifier.width(32.dp))
        }
        Button(
            onClick = onCancel,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .sizeIn(minWidth = 265.dp, minHeight = 57.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.secondary),
        ) {
            Text(strings.production.modelDetails.cancelAction)
        }
        Spacer(Modifier.width(32.dp))
        // Save keeps the default button colors. Archive uses tertiary and cancel uses secondary,
        // so save stands apart from the other actions.
        Button(
            onClick = onSaved,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .sizeIn(minWidth = 265.dp, minHeight = 57.dp),
        ) {
            Text(strings.production.modelDetails.saveAction)
        }
    }
}

@Composable
private fun Parameters(
    viewModel: ProductionModelDetailsViewModel,
    uiState: State.Content
) {
    val strings = LocalUiStrings.current
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Adaptive(550.dp) fits as many columns as allow each at least 550dp. For example, a
        // 1200dp grid minus 32dp of side padding leaves 1168dp. With 32dp spacing, (1168 + 32) /
        // (550 + 32) gives 2 columns, and below that width the count drops to one.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(550.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(32.dp)
        ) {
            // Leading item spans the whole grid row
            item(span = FullLineSpan) {
                // The leading item gets the strings, the content state and the view model, so it
                // can read and update model-level values above the parameter list.
                ParametersItemContent(strings, uiState, viewModel)
            }
            // The parameter entries are added to the same grid from uiState.uiParams after the
            // leading item, so they flow into the adaptive columns.
            emitParametersItems(
                viewModel,
                uiState.uiParams,
                strings
            )
        }
    }
}
