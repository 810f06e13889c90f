/*
 * Renders a ProductionModelList component by passing it unchanged to ProductionModelListUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.production.ProductionModelList
import com.renlevik.diagnostics.ui.production.ProductionModelListUi

/**
 * Callable as ProductionModelListContent(component) through the invoke operator, holding no state
 * of its own.
 */
internal object ProductionModelListContent {
    @Composable
    operator fun invoke(component: ProductionModelList) { ProductionModelListUi(component) }
}
