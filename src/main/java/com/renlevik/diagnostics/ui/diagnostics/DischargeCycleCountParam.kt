/*
 * Renders the battery discharge cycle count as a labelled, read-only row in a box layout, with
 * DischargeCycleCountFormatter turning the value into text.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings

internal class DischargeCycleCountParam(
    private val strings: Strings,
    private val batteryData: DiagnosticsViewModel.DeviceDiagnosticData.BatteryData?
) {
    @Composable
    fun invoke(scope: BoxScope) {
        // The safe call passes a null value whenever batteryData is null.
        scope.ReadOnlyParam(
            label = strings.diagnostics.battery.dischargeCycleCountLabel,
            value = batteryData?.dischargeCycleCount,
            valueFormatter = DischargeCycleCountFormatter
        )
    }
}
