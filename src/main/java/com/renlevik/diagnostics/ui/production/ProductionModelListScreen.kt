/*
 * Shows the production model list: an app bar, a last-update bar with refresh, a header with
 * archive and new-model actions, and a grid with one row per manufacturer model.
 * ProductionModelListScreen starts loading through the view model and watches its modelsState.
 * That state is passed down through Content to ModelList, which builds grid items only for a
 * successful result. User actions go back up through the callback parameters. ModelList keeps
 * local dialog state so that editing a model that is already produced needs a confirmation first.
 */
package com.renlevik.diagnostics.ui.production

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.rememberDialogState

import com.renlevik.diagnostics.composables.CustomAppBar
import com.renlevik.diagnostics.composables.LastUpdateBar
import com.renlevik.diagnostics.composables.format
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostics.utils.viewmodel.ResultEvent
import com.renlevik.diagnostiscs.fwparams.FwParamsHelper
import com.renlevik.diagnostiscs.fwparams.ParsedParameter
import com.renlevik.log.Log

/**
 * Top-level screen; the caller supplies navigation callbacks and all data comes from
 * viewModel.modelsState.
 */
@Composable
fun ProductionModelListScreen(
    viewModel: ProductionModelListViewModel,
    onBack: () -> Unit,
    goToArchivedClicked: () -> Unit,
    onNewModelClicked: () -> Unit,
    onEditClicked: (ManufacturerModelModel) -> Unit,
    onProduceClicked: (ManufacturerModelModel) -> Unit,
) {
    val strings = LocalUiStrings.current
    // The key is constant, so loading starts once when the screen enters composition and not again
    // on recomposition; later reloads only come from the refresh action.
    LaunchedEffect(true) {
        viewModel.loadManufacturerModels()
    }
    // collectAsState with no initial value needs a StateFlow, so the screen always has a current
    // value, which may be null before any result exists.
    val modelsState by viewModel.modelsState.collectAsState()
    Column(modifier = Modifier.fillMaxSize()) {
        CustomAppBar(strings.production.modelList.title, true, onBack)
        Divider()
        // A null state and a null result both show the loading text, just like Loading; only
        // Success shows the timestamp of the state's creation.
        val updateText = when (val res = modelsState?.result) {
            is RepositoryResult.Error -> res.description(strings)
            is RepositoryResult.Success -> modelsState!!.creationInstant.format()
            is RepositoryResult.Loading, null -> strings.generic.loadingInProgress
        }
        LastUpdateBar(
            lastUpdateMessage = updateText,
            onRefreshClicked = { viewModel.loadManufacturerModels() }
        )
        // weight(1f) gives this surface all the height left after the app bar, divider and update
        // bar.
        Surface(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            color = ThemeColors.backgroundGray,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 48.dp, end = 32.dp, top = 24.dp, bottom = 40.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Content is a BoxScope extension so it can centre itself with align, which
                // overrides the box's TopStart alignment.
                Content(modelsState, goToArchivedClicked, onNewModelClicked, onEditClicked, onProduceClicked)
            }
        }
    }
}

@Composable
private fun BoxScope.Content(
    modelsState: ResultEvent<List<ManufacturerModelModel>>?,
    goToArchivedClicked: () -> Unit,
    onNewModelClicked: () -> Unit,
    onEditClicked: (ManufacturerModelModel) -> Unit,
    onProduceClicked: (ManufacturerModelModel) -> Unit,
) {
    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center)
    ) {
        Header(
            goToArchivedClicked = goToArchivedClicked,
            onNewModelClicked = onNewModelClicked,
        )
        Spacer(modifier = Modifier.height(40.dp))
        // Within the centred column, the white list surface takes whatever height remains after
        // the header and the 40dp spacer.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            color = Color.White
        ) {
            ModelList(
                modelsState,
                onEditClicked = onEditClicked,
                onProduceClicked = onProduceClicked,
            )
        }
    }
}

@Composable
private fun ColumnScope.Header(
    goToArchivedClicked: () -> Unit,
    onNewModelClicked: () -> Unit,
) {
    val strings = LocalUiStrings.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The title column is weighted, so it takes the free width and pushes both buttons to the
        // end of the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight()
                .align(Alignment.CenterVertically)
        ) {
            Text(
                text = strings.production.modelList.modelListTitle,
                style = MaterialTheme.typography.h1,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = strings.production.modelList.modelListSubtitle,
                style = MaterialTheme.typography.h4,
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        // Both header buttons share the same 265x57dp minimum so they stay the same size
        // regardless of label length.
        Button(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .sizeIn(minWidth = 265.dp, minHeight = 57.dp),
            onClick = goToArchivedClicked,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = ThemeColors.tertiary,
                contentColor = ThemeColors.onTertiary,
            )
        ) {
            Text(text = strings.production.modelList.goToArchivedModelsAction)
        }
        Spacer(modifier = Modifier.width(32.dp))
        Button(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .sizeIn(minWidth = 265.dp, minHeight = 57.dp),
            onClick = onNewModelClicked,
        ) {
            Text(text = strings.production.modelList.newModelAction)
        }
    }
}

@Composable
private fun ModelList(
    modelsState: ResultEvent<List<ManufacturerModelModel>>?,
    onEditClicked: (ManufacturerModelModel) -> Unit,
    onProduceClicked: (ManufacturerModelModel) -> Unit,
) {
    // Local state
    var editDialogOpen by remember { mutableStateOf(false) }
    // The model waiting for confirmation is kept apart from the open flag, because the dialog's
    // confirm button needs it after the grid item's click has returned.
    var editDialogPendingModel by remember { mutableStateOf<ManufacturerModelModel?>(null) }
    Box(modifier = Modifier.fillMaxSize()) {
        // Adaptive cells fit as many columns of at least 450dp as the width allows; for example,
        // 968dp of content width fits two columns (450 + 32 + 450 = 932), and each column
        // stretches to fill the rest.
        LazyVerticalGrid(
            modifier = Modifier.fillMaxSize(),
            columns = GridCells.Adaptive(minSize = 450.dp),
            horizontalArrangement = Arrangement.spacedBy(32.dp),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp)
        ) {
            // Loading, Error and null states add no items, so the grid stays empty and the status
            // only shows in the last-update bar.
            modelsState?.result?.let { modelsResult ->
                if (modelsResult is RepositoryResult.Success) {
                    // Each model in the result adds exactly one grid item, in the list's order.
                    modelsResult.data.forEach { model ->
                        Log.v("Model: ${model.id} - ${model.name}")
                        // This parsing sits in the grid's content builder, so it runs for every
                        // model each time the builder runs, not only for visible items. A null
                        // parse result leaves parametersText null, which the log line prints as
                        // "null".
                        val parsedFile = FwParamsHelper.parseFile(model.encryptedModelParametersFileContent)
                        val parametersText = parsedFile?.parametersList?.map {
                            ParsedParameter.from(it).asWriteParameter()
                        }?.joinToString(separator = ", ")
                        Log.v("parameters: ${parametersText}")
                        // Items are added without keys, so grid positions, not model ids, identify
                        // them.
                        item {
                            ModelItem(
                                manufacturerModel = model,
                                // Only a model already produced asks for confirmation first
                                onEditClicked = {
                                    if (!model.produced) onEditClicked(model) else {
                                        // The pending model is set before the flag, so the dialog
                                        // always has the model it was opened for; a later
                                        // produced-model click replaces it.
                                        editDialogPendingModel = model
                                        editDialogOpen = true
                                    }
                                },
                                onProduceClicked = { onProduceClicked(model) },
                            )
                        }
                    }
                }
            }
        }
    }
    // The dialog is composed only while the flag is true. Clearing the flag from any button or
    // from closing the window removes it.
    if (editDialogOpen) {
        val strings = LocalUiStrings.current
        // A fixed 658x360dp window that cannot be resized. Closing it only clears the flag; the
        // pending model stays until the next confirmation request overwrites it.
        Dialog(
            title = strings.production.modelList.editProducedDialogTitle,
            state = rememberDialogState(size = DpSize(658.dp, 360.dp)),
            resizable = false,
            onCloseRequest = { editDialogOpen = false }
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier
                        .padding(48.dp)
                        .wrapContentSize()
                        .align(Alignment.Center)
                ) {
                    Text(
                        text = strings.production.modelList.editProducedDialogMessage,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h3,
                    )
                    Spacer(modifier = Modifier.height(48.dp))
                    Row(
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The cancel action only closes the dialog and never calls onEditClicked.
                        Button(
                            modifier = Modifier.sizeIn(minWidth = 265.dp, minHeight = 57.dp),
                            onClick = { editDialogOpen = false },
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = MaterialTheme.colors.secondary,
                            ),
                        ) {
                            DialogCancelButtonText(strings)
                        }
                        Spacer(modifier = Modifier.width(32.dp))
                        // Confirming closes the dialog first and then forwards the pending model
                        // to the screen's onEditClicked; if no model is pending, nothing is
                        // forwarded.
                        Button(
                            modifier = Modifier.sizeIn(minWidth = 265.dp, minHeight = 57.dp),
                            onClick = {
                                editDialogOpen = false
                                editDialogPendingModel?.let { onEditClicked(it) }
                            },
                        ) {
                            DialogConfirmButtonText(strings)
                        }
                    }
                }
            }
        }
    }
}

/**
 * One grid cell, 88dp tall: a weighted row that takes the height left above the bottom divider,
 * holding the name, an edit button and a produce button.
 */
@Composable
internal fun LazyGridItemScope.ModelItem(
    manufacturerModel: ManufacturerModelModel,
    onEditClicked: () -> Unit,
    onProduceClicked: () -> Unit,
) {
    val strings = LocalUiStrings.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(88.dp)
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(start = 8.dp, end = 16.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The weighted name text takes the free width, so long names leave the two buttons at
            // a fixed place at the row's end.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically),
                text = manufacturerModel.name,
                style = MaterialTheme.typography.body1.copy(fontSize = 18.sp),
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The edit button has a fixed 50x42dp size, unlike the produce button, which may widen
            // beyond 105dp to fit its label.
            Button(
                modifier = Modifier
                    .size(width = 50.dp, height = 42.dp)
                    .align(Alignment.CenterVertically),
                onClick = onEditClicked,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = ThemeColors.tertiary,
                )
            ) {
                ModelItemEditIcon()
            }
            Spacer(modifier = Modifier.width(8.dp))
            Button(
                modifier = Modifier
                    .height(42.dp)
                    .widthIn(min = 105.dp)
                    .align(Alignment.CenterVertically),
                onClick = onProduceClicked,
            ) {
                Text(text = strings.production.modelList.produceAction)
            }
        }
        Divider()
    }
}

/**
 * Passes the Button content's RowScope receiver on to editIcon.
 */
@Composable
internal fun RowScope.ModelItemEditIcon() = editIcon(this)

/**
 * Label for the dialog's cancel button, which closes without editing.
 */
@Composable
private fun DialogCancelButtonText(strings: Strings) = Text(strings.production.modelList.editProducedDialogActionClose)

/**
 * Label for the dialog's confirm button, which goes on to edit the produced model.
 */
@Composable
private fun DialogConfirmButtonText(strings: Strings) = Text(strings.production.modelList.editProducedDialogActionContinue)
