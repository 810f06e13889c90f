/*
 * Describes the production model details destination within a session and renders it. The Mode is
 * either New (a manufacturer id and kit) or Edit (an existing manufacturer model).
 * ProductionModelDetailsUi creates a view model bound to the app-wide CAN communication manager.
 * It hands that view model, the three callbacks and the mode to the screen.
 */
package com.renlevik.diagnostics.ui.production.model_details

import com.renlevik.diagnostics.data.repository.model.RenlevikKitModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.Main

class ProductionModelDetails(
    sessionConfiguration: Configuration.SessionConfiguration,
    val onBack: () -> Unit,
    val onCancel: () -> Unit,
    val onSaved: () -> Unit,
    val mode: Mode,
) : SessionChild(sessionConfiguration) {
    sealed class Mode {
        class New(val manufacturerId: Long, val kit: RenlevikKitModel): Mode()
        class Edit(val model: ManufacturerModelModel): Mode()

        /**
         * New returns its kit directly, while Edit reads it from the existing model. Callers get
         * the kit without branching on the mode.
         */
        val renlevikKitModel: RenlevikKitModel
            get() = when (this) {
                is New -> kit
                is Edit -> model.renlevikKitModel
            }
    }

    val renlevikKitModel: RenlevikKitModel
        get() = mode.renlevikKitModel
}

@Composable
fun ProductionModelDetailsUi(
    productionModelDetails: ProductionModelDetails,
) {
    val viewModel = rememberProductionModelDetailsVM(
        canCommunicationManager = Main.canCommunicationManager,
    )

    ProductionModelDetailsScreen(
        viewModel,
        productionModelDetails.onBack,
        productionModelDetails.onCancel,
        productionModelDetails.onSaved,
        productionModelDetails.mode
    )
}
