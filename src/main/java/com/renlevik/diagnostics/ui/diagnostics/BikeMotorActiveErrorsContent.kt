/*
 * Draws the bike motor's active-error section, mapping Error, Loading and Success of its active
 * errors to their views; a null motor data object or null error list also shows ErrorsLoading.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.diagnostics.DiagnosticsViewModel.Data

internal val bikeMotorActiveErrorsContent: @Composable
ColumnScope.(DiagnosticsViewModel.DiagnosticData) -> Unit =
    { diagnosticData ->
        diagnosticData.bikeMotorData?.run {
            // The when covers every Data case, so each non-null state draws exactly one view.
            activeErrors?.apply {
                when (this) {
                    Data.Error -> ErrorsError()
                    Data.Loading -> ErrorsLoading()
                    is Data.Success -> BikeMotorErrorsSuccess(this)
                }
            } ?: ErrorsLoading()
        } ?: ErrorsLoading()
    }
