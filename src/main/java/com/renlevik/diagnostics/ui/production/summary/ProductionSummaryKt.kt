@file:JvmName("ProductionSummaryKt")

package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.runtime.Composable

import com.renlevik.diagnostics.ui.Main

@Composable
fun ProductionSummaryUi(productionSummary: ProductionSummary) {
    // The view model is built from the shared Main.canCommunicationManager, while every other
    // argument is taken unchanged from productionSummary.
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
