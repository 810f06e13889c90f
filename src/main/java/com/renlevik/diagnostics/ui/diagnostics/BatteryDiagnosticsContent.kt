/*
 * Two columns of read-only rows for the battery: one for identity (product code and name, serial,
 * SW and CM) and one for statistics (voltage, state of charge, cycle count, temperatures and total
 * energy). Each row takes a field of batteryData, which is null when no battery record exists,
 * together with a formatter that receives only a successful value. The last four statistics rows
 * come from the Param objects, invoked inside their containers.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.ui.diagnostics.DiagnosticsViewModel.DiagnosticData

@Composable
internal fun BatteryInfoContent(diagnostic: DiagnosticData, strings: Strings) = Column {
    val battery = diagnostic.batteryData
    ParameterContainer { ReadOnlyParam(strings.diagnostics.shared.deviceInfoProductCode, battery?.productCode) { it.data } }
    ParameterContainer { ReadOnlyParam(strings.diagnostics.shared.deviceInfoProductName, battery?.productName) { it.data } }
    ParameterContainer { ReadOnlyParam(strings.diagnostics.battery.serialLabel, battery?.serial) { it.data } }
    // SW and CM are shown as their code with revision, not as the raw object.
    ParameterContainer { ReadOnlyParam(strings.diagnostics.shared.swLabel, battery?.sw) { it.data.codeWithRevisionString } }
    ParameterContainer { ReadOnlyParam(strings.diagnostics.shared.cmLabel, battery?.cm) { it.data.codeWithRevisionString } }
}

@Composable
internal fun BatteryStatsContent(diagnostic: DiagnosticData, strings: Strings) = Column {
    val battery = diagnostic.batteryData
    ParameterContainer { ReadOnlyParam(strings.diagnostics.battery.voltageLabel, battery?.voltage) { "${it.data}" } }
    ParameterContainer { ReadOnlyParam(strings.diagnostics.battery.socLabel, battery?.stateOfCharge) { "${it.data}" } }
    ParameterContainer { DischargeCycleCountParam(strings, battery).invoke(this) }
    ParameterContainer { MinTemperatureParam(strings, battery).invoke(this) }
    ParameterContainer { MaxTemperatureParam(strings, battery).invoke(this) }
    ParameterContainer { TotalEnergyParam(strings, battery).invoke(this) }
}
