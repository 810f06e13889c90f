/*
 * Links the navigation entry for the production kit list to its screen. ProductionKitList carries
 * the configuration and the back and use callbacks. ProductionKitListUi builds a view model for
 * the configured manufacturer's id and hands it, with both callbacks, to ProductionKitListScreen.
 */
package com.renlevik.diagnostics.ui.production.renlevik_kit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.renlevik.diagnostics.data.repository.RenlevikKitRepository
import com.renlevik.diagnostics.data.repository.model.RenlevikKitModel
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

class ProductionKitList(
    val configuration: Configuration.ProductionKitListArgs,
    val onBack: () -> Unit,
    val onUseClicked: (RenlevikKitModel) -> Unit
) : SessionChild(configuration)

@Composable
fun ProductionKitListUi(productionKitList: ProductionKitList) {
    val viewModel = rememberProductionKitListVM(productionKitList.configuration.manufacturer.id)
    ProductionKitListScreen(viewModel, productionKitList.onBack, productionKitList.onUseClicked)
}

@Composable
fun rememberProductionKitListVM(manufacturerId: Long): ProductionKitListViewModel {
    // Compose cancels this scope when the composable leaves the composition, which also stops the
    // view model's work.
    val coroutineScope = rememberCoroutineScope()
    // This remember has no keys, so the view model keeps the first manufacturerId across
    // recompositions.
    return remember {
        ProductionKitListViewModel(
            coroutineScope,
            RenlevikKitRepository(),
            manufacturerId
        )
    }
}
