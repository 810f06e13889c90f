package com.renlevik.diagnostics.ui.firmware.params

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Makes the item fill the rest of the current grid line.
internal object FirmwareParamsItemSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    /**
     * maxCurrentLineSpan is what remains on the current line, so the item never wraps; on an empty
     * line it spans the full width.
     */
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan {
        return GridItemSpan(scope.maxCurrentLineSpan)
    }
}
