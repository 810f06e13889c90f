package com.renlevik.diagnostics.ui.production.model_details

import com.renlevik.diagnostics.data.repository.model.RenlevikKitModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

/**
 * Session screen for one manufacturer model, created fresh or edited; the three callbacks let the
 * host handle back, cancel and a completed save.
 */
class ProductionModelDetails(
    sessionConfiguration: Configuration.SessionConfiguration,
    val onBack: () -> Unit,
    val onCancel: () -> Unit,
    val onSaved: () -> Unit,
    val mode: Mode,
) : SessionChild(sessionConfiguration) {
    /**
     * New carries the manufacturer and chosen kit; Edit reads the kit from the existing model.
     */
    sealed class Mode {
        class New(val manufacturerId: Long, val kit: RenlevikKitModel): Mode()
        class Edit(val model: ManufacturerModelModel): Mode()

        val renlevikKitModel: RenlevikKitModel
            get() = when (this) {
                is New -> kit
                is Edit -> model.renlevikKitModel
            }
    }

    val renlevikKitModel: RenlevikKitModel
        get() = mode.renlevikKitModel
}
