/*
 * Gives a lazy-grid span lambda that makes an item fill every column left on its line.
 */
package com.renlevik.diagnostics.ui.production.model_details

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal val FullLineSpan: LazyGridItemSpanScope.() -> GridItemSpan =
    { GridItemSpan(maxCurrentLineSpan) }
