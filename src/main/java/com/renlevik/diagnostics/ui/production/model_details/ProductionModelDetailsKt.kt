package com.renlevik.diagnostics.ui.production.model_details

import androidx.compose.runtime.Composable

import com.renlevik.diagnostics.ui.Main

@Composable
fun ProductionModelDetailsUi(
    productionModelDetails: ProductionModelDetails,
) {
    // The view model is tied to this composition, so leaving the screen drops its state.
    val viewModel = rememberProductionModelDetailsVM(
        canCommunicationManager = Main.canCommunicationManager,
    )

    // Only the callbacks and mode are forwarded; the host object itself never reaches the screen.
    ProductionModelDetailsScreen(
        viewModel,
        productionModelDetails.onBack,
        productionModelDetails.onCancel,
        productionModelDetails.onSaved,
        productionModelDetails.mode
    )
}
