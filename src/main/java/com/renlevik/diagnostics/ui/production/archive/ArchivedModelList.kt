/*
 * Wires up the archived-model screen of a production session. ArchivedModelList carries the
 * navigation arguments and callbacks, and ProductionArchivedModelListUi builds a view model for
 * the manufacturer named in those arguments, then passes it and the callbacks to
 * ArchivedModelListScreen.
 */
package com.renlevik.diagnostics.ui.production.archive

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.renlevik.diagnostics.data.repository.ManufacturerModelRepository
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

class ArchivedModelList(
    val configuration: Configuration.ProductionArchivedModelListArgs,
    val onBack: () -> Unit,
    val onEditClicked: (model: ManufacturerModelModel) -> Unit
) : SessionChild(configuration)


@Composable
fun ProductionArchivedModelListUi(archivedModelList: ArchivedModelList) {
    val viewModel = rememberArchivedModelListVM(archivedModelList.configuration.manufacturer.id)
    ArchivedModelListScreen(
        viewModel = viewModel,
        onBack = archivedModelList.onBack,
        onEditClicked = archivedModelList.onEditClicked
    )
}

@Composable
fun rememberArchivedModelListVM(manufacturerId: Long): ArchivedModelListViewModel {
    val coroutineScope = rememberCoroutineScope()
    // remember has no keys, so a later manufacturerId is ignored and the first view model,
    // repository and scope are kept across recompositions.
    return remember {
        ArchivedModelListViewModel(coroutineScope, ManufacturerModelRepository(), manufacturerId)
    }
}
