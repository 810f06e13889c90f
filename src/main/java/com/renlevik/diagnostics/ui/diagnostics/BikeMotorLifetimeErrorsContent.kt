/*
 * Draws the bike motor's lifetime-error section using the same rules as the active-error one,
 * including reusing BikeMotorErrorsSuccess for the Success state, with null data or lists showing
 * ErrorsLoading.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.diagnostics.DiagnosticsViewModel.Data

internal val bikeMotorLifetimeErrorsContent: @Composable
ColumnScope.(DiagnosticsViewModel.DiagnosticData) -> Unit =
    { diagnosticData ->
        diagnosticData.bikeMotorData?.run {
            // Only the lifetimeErrors field of the motor data differs from the active-errors
            // content.
            lifetimeErrors?.apply {
                when (this) {
                    Data.Error -> ErrorsError()
                    Data.Loading -> ErrorsLoading()
                    is Data.Success -> BikeMotorErrorsSuccess(this)
                }
            } ?: ErrorsLoading()
        } ?: ErrorsLoading()
    }
