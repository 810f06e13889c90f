/*
 * Renders an ArchivedModelList component by passing it unchanged to ProductionArchivedModelListUi.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.production.archive.ArchivedModelList
import com.renlevik.diagnostics.ui.production.archive.ProductionArchivedModelListUi

/**
 * The invoke operator lets callers write ArchivedModelListContent(component) like a plain
 * composable call.
 */
internal object ArchivedModelListContent {
    @Composable
    operator fun invoke(component: ArchivedModelList) { ProductionArchivedModelListUi(component) }
}
