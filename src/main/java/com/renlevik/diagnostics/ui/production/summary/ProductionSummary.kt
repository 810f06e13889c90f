/*
 * Wraps a production session's mode, selected manufacturer model and callbacks in a session child,
 * and renders it by passing those values to ProductionSummaryScreen.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.Main
import com.renlevik.diagnostics.ui.SessionChild
import com.renlevik.diagnostics.ui.production.ProductionMode
import com.renlevik.diagnostiscs.fwparams.UiParameter

/**
 * sessionConfiguration goes only to SessionChild; the other values are read by
 * ProductionSummaryUi, where onProduceClicked takes a ManufacturerModelModel, a CmModel and a
 * FromCm parameter list.
 */
class ProductionSummary(
    sessionConfiguration: Configuration.SessionConfiguration,
    val mode: ProductionMode,
    val model: ManufacturerModelModel,
    val onBack: () ->Unit,
    val onProduceClicked: (ManufacturerModelModel, CmModel, List<UiParameter.FromCm<Any>>)->Unit,

) : SessionChild(sessionConfiguration)

@Composable
fun ProductionSummaryUi(productionSummary: ProductionSummary) {
    /**
     * The view model is built from Main.canCommunicationManager, not from anything held by
     * productionSummary.
     */
    ProductionSummaryScreen(
        viewModel = rememberProductionSummaryVM(
            canCommunicationManager = Main.canCommunicationManager
        ),
        mode = productionSummary.mode,
        model = productionSummary.model,
        onBack = productionSummary.onBack,
        onProduceClicked = productionSummary.onProduceClicked,
    )
}
