/*
 * Draws the battery's active-error section in a column, picking a view from the loading state of
 * the battery's active errors and falling back to ErrorsLoading whenever either the battery data
 * or its error list is null.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.diagnostics.DiagnosticsViewModel.Data

internal val batteryActiveErrorsContent: @Composable
ColumnScope.(DiagnosticsViewModel.DiagnosticData) -> Unit =
    { diagnosticData ->
        diagnosticData.batteryData?.run {
            // apply hands back the non-null activeErrors itself, so the elvis fallback below fires
            // only when activeErrors is null, never after a branch has drawn.
            activeErrors?.apply {
                when (this) {
                    Data.Error -> ErrorsError()
                    Data.Loading -> ErrorsLoading()
                    is Data.Success -> BatteryActiveErrorsSuccess(this)
                }
            } ?: ErrorsLoading()
        } ?: ErrorsLoading()
    }
