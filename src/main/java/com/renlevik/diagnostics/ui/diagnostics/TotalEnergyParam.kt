/*
 * Renders the battery's total energy as a labelled, read-only row in a box layout, shown in
 * watt-hours by TotalEnergyFormatter.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings

internal class TotalEnergyParam(
    private val strings: Strings,
    private val batteryData: DiagnosticsViewModel.DeviceDiagnosticData.BatteryData?
) {
    @Composable
    fun invoke(scope: BoxScope) {
        // A null batteryData yields a null value through the safe call.
        scope.ReadOnlyParam(
            label = strings.diagnostics.battery.totalEnergyLabel,
            value = batteryData?.totalEnergy,
            valueFormatter = TotalEnergyFormatter
        )
    }
}
