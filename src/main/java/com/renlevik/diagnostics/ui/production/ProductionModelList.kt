/*
 * Wires the production model list screen: the destination class holds the configuration and
 * navigation callbacks, and ProductionModelListUi builds a view model for the configured
 * manufacturer and hands it, with those callbacks, to the screen.
 */
package com.renlevik.diagnostics.ui.production

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.renlevik.diagnostics.data.repository.ManufacturerModelRepository
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

class ProductionModelList(
  val configuration: Configuration.ProductionModelListArgs,
  val onBack: () -> Unit,
  val goToArchivedClicked: () -> Unit,
  val onNewModelClicked: () -> Unit,
  val onEditClicked: (ManufacturerModelModel) -> Unit,
  val onProduceClicked: (ManufacturerModelModel) -> Unit
) : SessionChild(configuration)

@Composable
fun ProductionModelListUi(productionModelList: ProductionModelList) {
    val viewModel = rememberProductionModelListVM(productionModelList.configuration.manufacturer.id)
    ProductionModelListScreen(
        viewModel = viewModel,
        onBack = productionModelList.onBack,
        goToArchivedClicked = productionModelList.goToArchivedClicked,
        onNewModelClicked = productionModelList.onNewModelClicked,
        onEditClicked = productionModelList.onEditClicked,
        onProduceClicked = productionModelList.onProduceClicked
    )
}

@Composable
fun rememberProductionModelListVM(manufacturerId: Long): ProductionModelListViewModel {
    // This scope is cancelled when the composable leaves composition, ending the view model's work
    // with it.
    val coroutineScope = rememberCoroutineScope()
    // remember has no keys, so the view model is built once and keeps its first manufacturerId
    // even if a later call passes another.
    return remember {
        ProductionModelListViewModel(coroutineScope, ManufacturerModelRepository(), manufacturerId)
    }
}
