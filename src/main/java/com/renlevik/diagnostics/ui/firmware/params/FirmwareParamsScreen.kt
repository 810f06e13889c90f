/*
 * Shows the parameters to be written before the update starts, for a FirmwareParamsViewModel whose
 * State is Loading, Failure, Content, ValidationFailed or ValidationDone. Each state is drawn
 * here, and user actions (reload, closing a validation failure, validating through the update
 * button) go back to the view model. ValidationDone draws nothing; an effect hands its device and
 * write parameters to onStartUpdate. Parameter fields are added to an adaptive grid by
 * emitParametersItems, after a model-name item.
 */
package com.renlevik.diagnostics.ui.firmware.params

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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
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
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostics.composables.CustomAppBar
import com.renlevik.diagnostics.composables.parameters.emitParametersItems
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.i18n.formatString
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostics.ui.firmware.params.FirmwareParamsViewModel.State

@Composable
fun FirmwareParamsScreen(
    viewModel: FirmwareParamsViewModel,
    onBack: () -> Unit,
    onStartUpdate: (DiscoveryResult, List<WriteParameter<*>>) -> Unit,
) {
    // Keyed on a constant, so loadData runs once when the screen enters composition, not on every
    // recomposition. Later retries go through reload instead.
    LaunchedEffect(true) {
        viewModel.loadData()
    }
    // Keyed on the state, so the update starts once when the parameters pass validation.
    LaunchedEffect(viewModel.uiState) {
        (viewModel.uiState as? State.ValidationDone)?.let { onStartUpdate(it.selectedDevice, it.writeParams) }
    }
    val strings = LocalUiStrings.current
    Column(Modifier.fillMaxSize()) {
        CustomAppBar(strings.update.params.title, true, onBack)
        Surface(modifier = Modifier.weight(1f).fillMaxWidth(), color = ThemeColors.backgroundGray) {
            Box(
                modifier = Modifier.fillMaxSize().padding(start = 48.dp, top = 24.dp, end = 32.dp, bottom = 40.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The when has a branch for every State subtype and no else, so a new state must
                // be handled here.
                when (val state = viewModel.uiState) {
                    State.Loading -> Loading()
                    is State.Failure -> Failure(viewModel, state)
                    is State.Content -> Content(viewModel, state)
                    is State.ValidationFailed -> ValidationFailed(viewModel)
                    is State.ValidationDone -> Unit
                }
            }
        }
    }
}

@Composable
private fun BoxScope.Loading() {
    val strings = LocalUiStrings.current
    Column(modifier = Modifier.wrapContentSize().align(Alignment.Center)) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = strings.generic.loadingInProgress,
            style = MaterialTheme.typography.h1,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}

@Composable
private fun BoxScope.Failure(viewModel: FirmwareParamsViewModel, state: State.Failure) {
    val strings = LocalUiStrings.current
    val params = strings.update.params
    // Each load failure fills its own template: CM parsing names the CM with its version,
    // parameter parsing names the parameter id, and communication names the device.
    // Manufacturer-params parsing uses fixed text.
    val reason = when (val r = state.reason) {
        is State.Failure.CmParsing -> formatString(params.loadFailureReasonCmParsing, r.cm.cmWithVersion)
        is State.Failure.ManufacturerParamsParsing -> params.loadFailureReasonManufacturerParamsParsing
        is State.Failure.ParamParsing -> formatString(params.loadFailureReasonParamParsing, r.id.toString())
        is State.Failure.DeviceCommunication -> formatString(params.loadFailureReasonCommunication, r.device.description(strings))
    }
    // The only action is a retry through reload.
    Message(params.loadFailureTitle, reason, params.loadFailureRetryAction) { viewModel.reload() }
}

@Composable
private fun BoxScope.ValidationFailed(viewModel: FirmwareParamsViewModel) {
    val params = LocalUiStrings.current.update.params
    // The action only calls closeValidationFailure; nothing is reloaded.
    Message(params.updateActionFailureTitle, params.updateActionFailedReasonInvalidFields, params.updateActionFailureEditAction) {
        viewModel.closeValidationFailure()
    }
}

@Composable
private fun BoxScope.Message(title: String, text: String, action: String, onAction: () -> Unit) {
    Column(modifier = Modifier.wrapContentSize().align(Alignment.Center)) {
        Text(text = title, style = MaterialTheme.typography.h1, modifier = Modifier.align(Alignment.CenterHorizontally))
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = text, style = MaterialTheme.typography.h3, modifier = Modifier.align(Alignment.CenterHorizontally))
        Spacer(modifier = Modifier.height(24.dp))
        Button(
            onClick = onAction,
            modifier = Modifier.sizeIn(minWidth = 265.dp, minHeight = 57.dp).align(Alignment.CenterHorizontally),
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary)
        ) {
            Text(action)
        }
    }
}

@Composable
private fun BoxScope.Content(viewModel: FirmwareParamsViewModel, state: State.Content) {
    val strings = LocalUiStrings.current
    Column(modifier = Modifier.fillMaxSize().align(Alignment.Center)) {
        Row(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = strings.update.params.subtitle,
                style = MaterialTheme.typography.h2,
                modifier = Modifier.weight(1f).align(Alignment.CenterVertically)
            )
            // onClick takes the value FirmwareParamsValidateAction builds from the view model,
            // rather than calling a method directly.
            Button(
                onClick = FirmwareParamsValidateAction(viewModel),
                modifier = Modifier.sizeIn(minWidth = 265.dp, minHeight = 57.dp)
            ) {
                Text(strings.update.params.updateAction)
            }
        }
        Spacer(Modifier.height(40.dp))
        Surface(modifier = Modifier.fillMaxWidth().weight(1f), color = Color.White) {
            // GridCells.Adaptive(550.dp) fits as many columns of at least 550 dp as the width
            // allows. With the 32 dp spacing, two columns need at least 550 + 32 + 550 = 1132 dp
            // of width inside the padding.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(550.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(32.dp)
            ) {
                // The model-name item is added before the parameter items, so it comes first in
                // the grid, spanning as FirmwareParamsItemSpan sets.
                val modelName = FirmwareParamsItemContent(strings, state)
                item(span = FirmwareParamsItemSpan) { modelName(this) }
                // The parameter items get the view model, so edits made in the grid go to it, and
                // validation later reads them there.
                emitParametersItems(viewModel, state.uiParams, strings)
            }
        }
    }
}
