@file:JvmName("ProductionKitListKt")

package com.renlevik.diagnostics.ui.production.renlevik_kit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import com.renlevik.diagnostics.data.repository.RenlevikKitRepository

@Composable
fun ProductionKitListUi(productionKitList: ProductionKitList) {
    val viewModel = rememberProductionKitListVM(productionKitList.configuration.manufacturer.id)
    ProductionKitListScreen(viewModel, productionKitList.onBack, productionKitList.onUseClicked)
}

@Composable
fun rememberProductionKitListVM(manufacturerId: Long): ProductionKitListViewModel {
    // Requests run in this scope and are cancelled when the composable leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    // Created once per composition with no keys, so a later change of manufacturer id keeps the
    // first view model.
    return remember {
        ProductionKitListViewModel(
            coroutineScope,
            RenlevikKitRepository(),
            manufacturerId
        )
    }
}
