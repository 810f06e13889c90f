/*
 * Binds one kit to its use callback, so a lazy grid cell can render it by calling the instance
 * like a composable function.
 */
package com.renlevik.diagnostics.ui.production.renlevik_kit

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.renlevik.diagnostics.data.repository.model.RenlevikKitModel

/**
 * Class storing the content relative to a single Renlevik kit.
 */
internal class KitItemContent(
    private val kit: RenlevikKitModel,
    private val onUseClicked: (RenlevikKitModel) -> Unit,
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        item.KitItem(kit) {
            // Passes this item's own kit back, so the callback knows which entry was chosen.
            onUseClicked(kit)
        }
    }
}
