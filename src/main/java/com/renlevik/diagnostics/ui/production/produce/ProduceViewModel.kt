package com.renlevik.diagnostics.ui.production.produce

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.ui.production.ProductionMode
import com.renlevik.diagnostiscs.fwparams.UiParameter

@Composable
fun rememberProductionSummaryVM(
    canCommunicationManager: CanCommunicationManager,
    mode: ProductionMode,
    model: ManufacturerModelModel,
    motorCm: CmModel,
    allMotorParams: List<UiParameter.FromCm<Any>>,
): ProduceViewModel {
    // This scope is cancelled when the composable leaves composition, which also stops any
    // production coroutine launched on it.
    val coroutineScope = rememberCoroutineScope()
    // remember has no keys, so a recomposition with a different mode, model, motorCm or parameter
    // list keeps the first view model and its first arguments.
    return remember {
        ProduceViewModel(
            canCommunicationManager = canCommunicationManager,
            viewModelCoroutineScope = coroutineScope,
            mode = mode,
            model = model,
            motorCm = motorCm,
            allMotorParams = allMotorParams,
        )
    }
}
