package com.renlevik.diagnostics.ui.production.summary

import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild
import com.renlevik.diagnostics.ui.production.ProductionMode
import com.renlevik.diagnostiscs.fwparams.UiParameter

/**
 * Holds the state for the production summary step: the chosen mode and model, plus callbacks.
 * Producing is delegated through onProduceClicked, which receives the model, a CmModel and the
 * UiParameter.FromCm values.
 */
class ProductionSummary(
    sessionConfiguration: Configuration.SessionConfiguration,
    val mode: ProductionMode,
    val model: ManufacturerModelModel,
    val onBack: () ->Unit,
    val onProduceClicked: (ManufacturerModelModel, CmModel, List<UiParameter.FromCm<Any>>)->Unit,

) : SessionChild(sessionConfiguration)
