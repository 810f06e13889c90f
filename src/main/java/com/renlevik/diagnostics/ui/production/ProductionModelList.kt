package com.renlevik.diagnostics.ui.production

import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

/**
 * Callbacks the production model list screen invokes; edit and produce receive the selected model.
 */
class ProductionModelList(
  val configuration: Configuration.ProductionModelListArgs,
  val onBack: () -> Unit,
  val goToArchivedClicked: () -> Unit,
  val onNewModelClicked: () -> Unit,
  val onEditClicked: (ManufacturerModelModel) -> Unit,
  val onProduceClicked: (ManufacturerModelModel) -> Unit
) : SessionChild(configuration)
