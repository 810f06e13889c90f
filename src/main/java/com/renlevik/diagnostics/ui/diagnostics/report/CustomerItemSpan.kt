/*
 * Makes a lazy grid item span the whole line by taking maxLineSpan from the span scope.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object CustomerItemSpan
    : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(span: LazyGridItemSpanScope) =
        GridItemSpan(span.maxLineSpan)
}
