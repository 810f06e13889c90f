/*
 * Grid span function that makes an item fill the rest of its current line.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object MaxLineSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan {
        // With 3 columns and one cell already filled, the span is 2. On an empty line, the span is
        // 3.
        return GridItemSpan(scope.maxCurrentLineSpan)
    }
}
