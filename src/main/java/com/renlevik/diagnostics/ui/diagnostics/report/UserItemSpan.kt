/*
 * Stateless span provider for lazy grid items that makes each item fill a whole grid line.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object UserItemSpan : (LazyGridItemSpanScope) -> GridItemSpan  {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan {
        // Using maxLineSpan means that, with three columns, the item spans all three.
        return GridItemSpan(
            currentLineSpan = scope.maxLineSpan
        )
    }
}
