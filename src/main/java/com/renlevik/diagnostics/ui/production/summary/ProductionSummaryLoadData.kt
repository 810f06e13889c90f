/*
 * Stores the given manufacturer model on the view model, then suspends until doLoad returns.
 */
package com.renlevik.diagnostics.ui.production.summary

import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel

class ProductionSummaryLoadData(private val viewModel: ProductionSummaryViewModel, private val model: ManufacturerModelModel) {

    suspend operator fun invoke() {
        // Assigned first, so viewModel.model already holds this model while doLoad runs.
        viewModel.model = model
        viewModel.doLoad(model)
    }
}
