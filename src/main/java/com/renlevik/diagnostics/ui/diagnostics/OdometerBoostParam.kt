/*
 * Shows the boost-level odometer value as a read-only labelled parameter in a BoxScope. Because
 * the class implements a composable function type, callers can invoke it like a composable lambda.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import com.renlevik.diagnostics.i18n.Strings

internal class OdometerBoostParam(
    private val strings: Strings,
    private val bikeMotorData: DiagnosticsViewModel.DeviceDiagnosticData.BikeMotorData?,
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        // When bikeMotorData is null, the safe call hands null data to ReadOnlyParam rather than
        // failing here.
        ReadOnlyParam(
            scope = scope,
            label = strings.diagnostics.motor.odometerLevelBoostLabel,
            data = bikeMotorData?.odometerLevelBoost,
            formatter = OdometerBoostFormatter,
        )
    }
}
