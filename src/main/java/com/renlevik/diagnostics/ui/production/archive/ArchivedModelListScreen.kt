/*
 * Shows the archived manufacturer models as a grid of rows, each with an edit button and an
 * unarchive button. ArchivedModelListScreen starts the load through the view model and collects
 * its models state. It passes that state through Content to ModelList, which fills the grid only
 * once the result is a success. Editing a model with the produced flag set goes through a
 * confirmation dialog that ModelList keeps in local state. The model chosen for that dialog is
 * held until the user continues. Unarchiving is handed straight to the view model, and editing is
 * handed up to the caller.
 */
package com.renlevik.diagnostics.ui.production.archive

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
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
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
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.i18n.localUiStrings
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostics.utils.viewmodel.ResultEvent
import com.renlevik.diagnostiscs.fwparams.FwParamsHelper
import com.renlevik.diagnostiscs.fwparams.ParsedParameter
import com.renlevik.log.Log

/**
 * Full screen: app bar, last update bar, then a gray area that takes all remaining height for the
 * list. Editing goes to the caller's callback, while unarchiving and refreshing call the view
 * model directly.
 */
@Composable
fun ArchivedModelListScreen(
    viewModel: ArchivedModelListViewModel,
    onBack: () -> Unit,
    onEditClicked: (ManufacturerModelModel) -> Unit
) {
    val strings = localUiStrings.current

    // The key is constant, so the load starts once when the screen enters composition and not on
    // each recomposition. The refresh button below calls the same load again.
    LaunchedEffect(true) { viewModel.loadManufacturerModels() }
    val modelsState by viewModel.modelsState.collectAsState()

    Column(modifier = Modifier.fillMaxSize()) {
        CustomAppBar(strings.production.archivedModelList.title, true, onBack)
        Divider()

        LastUpdateBar(
            lastUpdateMessage = when(val result = modelsState?.result) {
                // A null state, before the first value arrives, is shown the same way as an active
                // load.
                null, is RepositoryResult.Loading -> strings.generic.loadingInProgress
                is RepositoryResult.Error         -> result.description(strings)
                is RepositoryResult.Success       -> modelsState!!.creationInstant.format()
            },
            onRefreshClicked = { viewModel.loadManufacturerModels() }
        )

        Surface(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            color = ThemeColors.backgroundGray
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 48.dp, top = 24.dp, end = 32.dp, bottom = 40.dp)
            ) {
                Content(
                    modelsState,
                    onEditClicked,
                    { viewModel.unarchiveModel(it) }
                )
            }
        }
    }
}

/**
 * Centers a header above a white panel holding the list. The panel's weight(1f) lets it take the
 * column height left over after the header and spacer.
 */
@Composable
private fun BoxScope.Content(
    modelsState: ResultEvent<List<ManufacturerModelModel>>?,
    onEditClicked: (ManufacturerModelModel) -> Unit,
    onUnarchiveClicked: (ManufacturerModelModel) -> Unit
) {
    Column(modifier = Modifier.wrapContentSize().align(Alignment.Center)) {

        Header()

        Spacer(Modifier.height(40.dp))

        Surface(modifier = Modifier.fillMaxWidth().weight(1f), color = Color.White) {
            ModelList(modelsState, onEditClicked, onUnarchiveClicked)
        }
    }
}

@Composable
private fun ColumnScope.Header() {
    val strings = localUiStrings.current
    Row(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {

        Column(modifier = Modifier.weight(1f).wrapContentHeight().align(Alignment.CenterVertically)) {
            Text(
                text  = strings.production.archivedModelList.modelListTitle,
                style = MaterialTheme.typography.h1
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text  = strings.production.archivedModelList.modelListSubtitle,
                style = MaterialTheme.typography.h4
            )
        }

        Spacer(Modifier.width(8.dp))
    }
}


/**
 * Renders the grid of models and owns the confirmation dialog state. editDialogOpen and
 * editDialogPendingModel are remembered here, so they last across recompositions of this list.
 */
@Composable
private fun ModelList(
    modelsState: ResultEvent<List<ManufacturerModelModel>>?,
    onEditClicked: (ManufacturerModelModel) -> Unit,
    onUnarchiveClicked: (ManufacturerModelModel) -> Unit
) {
    var editDialogOpen by remember { mutableStateOf(false) }
    var editDialogPendingModel by remember { mutableStateOf<ManufacturerModelModel?>(null) }

    Box(modifier = Modifier.fillMaxSize()) {
        // Adaptive cells fit as many columns of at least 450dp as the width allows, counting the
        // 32dp spacing. For example, 1000dp minus 32dp padding leaves 968dp, and (968 + 32) / (450
        // + 32) rounds down to 2 columns.
        LazyVerticalGrid(
            columns               = GridCells.Adaptive(450.dp),
            modifier              = Modifier.fillMaxSize(),
            contentPadding        = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(32.dp)
        ) {
            // On error or loading the grid stays empty. The message for those states appears only
            // in the last update bar.
            modelsState?.result?.let { result ->
                when (result) {
                    is RepositoryResult.Error,
                    is RepositoryResult.Loading -> {}

                    is RepositoryResult.Success -> {
                        result.data.forEach {
                            Log.v("Model: ${it.id} - ${it.name}")
                            // Logs each model's parameters after parsing the file content. If
                            // parsing gives null, the safe calls carry that through and the log
                            // prints "null".
                            Log.v("parameters: ${FwParamsHelper.parseFile(it.encryptedModelParametersFileContent)?.parametersList?.map { param -> ParsedParameter.from(param).asWriteParameter() }?.joinToString(", ")}")
                            item {
                                ModelItem(
                                    manufacturerModel = it,
                                    // Only a model already produced asks for confirmation first
                                    onEditClicked = {
                                        if (!it.produced) onEditClicked(it) else {
                                            // The model is stored before the dialog opens, so the
                                            // continue button knows which model to pass on.
                                            editDialogPendingModel = it
                                            editDialogOpen = true
                                        }
                                    },
                                    onUnarchiveClicked = { onUnarchiveClicked(it) }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog is composed only while the flag is set. Clearing the flag is what closes it.
    if (editDialogOpen) {
        val strings = localUiStrings.current
        Dialog(
            state          = rememberDialogState(size = DpSize(658.dp, 360.dp)),
            title          = strings.production.modelList.editProducedDialogTitle,
            onCloseRequest = remember { { editDialogOpen = false } },
            resizable      = false
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier
                        .padding(48.dp)
                        .wrapContentSize()
                        .align(Alignment.Center)
                ) {
                    Text(
                        text      = strings.production.modelList.editProducedDialogMessage,
                        modifier  = Modifier.align(Alignment.CenterHorizontally),
                        textAlign = TextAlign.Center,
                        style     = MaterialTheme.typography.h3
                    )

                    Spacer(Modifier.height(48.dp))

                    Row(
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.CenterHorizontally)
                    ) {
                        val dismissEditDialogClicked = remember { { editDialogOpen = false } }

                        Button(
                            onClick  = dismissEditDialogClicked,
                            modifier = Modifier.sizeIn(minWidth = 265.dp, minHeight = 57.dp),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = MaterialTheme.colors.secondary
                            )
                        ) {
                            Text(text = strings.production.modelList.editProducedDialogActionClose)
                        }

                        Spacer(Modifier.width(32.dp))

                        // Keyed on onEditClicked, so a new caller callback rebuilds this lambda.
                        // The pending model is read when the button is clicked, not when the
                        // lambda is created.
                        val confirmEditDialogClicked = remember(onEditClicked) {
                            {
                                // The dialog closes first, then the stored model goes to the
                                // caller. If no model is stored, nothing is passed on.
                                editDialogOpen = false
                                editDialogPendingModel?.let { onEditClicked(it) }
                                // The `?.let` expression has type Unit?, so an explicit Unit gives
                                // the lambda the () -> Unit type that onClick requires.
                                Unit
                            }
                        }

                        Button(
                            onClick  = confirmEditDialogClicked,
                            modifier = Modifier.sizeIn(minWidth = 265.dp, minHeight = 57.dp)
                        ) {
                            Text(text = strings.production.modelList.editProducedDialogActionContinue)
                        }
                    }
                }
            }
        }
    }
}

/**
 * One row 88dp high: the model name takes the free width, followed by a fixed-size edit button and
 * an unarchive button. A divider sits under the row. Both buttons only call the lambdas they are
 * given.
 */
@Composable
internal fun LazyGridItemScope.ModelItem(
    manufacturerModel: ManufacturerModelModel,
    onEditClicked: () -> Unit,
    onUnarchiveClicked: () -> Unit
) {
    val strings = localUiStrings.current
    Column(modifier = Modifier.fillMaxWidth().height(88.dp)) {

        // weight(1f) gives the row all the item height above the divider.
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(start = 8.dp, end = 16.dp)
        ) {

            // The name is weighted, so it shrinks first when the item is narrow and the buttons
            // keep their sizes.
            Text(
                modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                text     = manufacturerModel.name,
                style    = MaterialTheme.typography.body1.copy(fontSize = 18.sp)
            )

            Spacer(Modifier.width(8.dp))

            Button(
                modifier = Modifier.size(50.dp, 42.dp).align(Alignment.CenterVertically),
                onClick  = onEditClicked,
                colors   = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.tertiary)
            ) {
                Icon(Icons.Default.Edit, contentDescription = null)
            }

            Spacer(Modifier.width(8.dp))

            // The unarchive button's width is at least 105dp but may grow to fit its label.
            Button(
                modifier = Modifier
                    .height(42.dp)
                    .widthIn(min = 105.dp)
                    .align(Alignment.CenterVertically),
                onClick  = onUnarchiveClicked,
            ) {
                Text(text = strings.production.archivedModelList.unarchiveAction)
            }
        }

        Divider()
    }
}
