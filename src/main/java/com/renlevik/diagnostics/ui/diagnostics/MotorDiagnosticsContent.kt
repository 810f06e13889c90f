/*
 * Builds three motor cards (info, parameters, statistics), each a Column of rows read from the
 * bikeMotorData of the given DiagnosticData. Each row is wrapped in a ParameterContainer and gets
 * its label from strings. Most rows pass ReadOnlyParam a label, a nullable value and a formatter
 * that reads the wrapped value through it.data. When bikeMotorData is null, every row is handed
 * null as its value.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.ui.diagnostics.DiagnosticsViewModel.DiagnosticData

@Composable
internal fun BikeMotorInfoCardContent(data: DiagnosticData, strings: Strings) = Column {
    val motor = data.bikeMotorData
    ParameterContainer { ReadOnlyParam(strings.diagnostics.shared.deviceInfoProductCode, motor?.productCode) { it.data } }
    ParameterContainer { ReadOnlyParam(strings.diagnostics.motor.serialLabel, motor?.serial) { it.data } }
    ParameterContainer { ReadOnlyParam(strings.diagnostics.shared.swLabel, motor?.sw) { it.data.codeWithRevisionString } }
    ParameterContainer { ReadOnlyParam(strings.diagnostics.shared.cmLabel, motor?.cm) { it.data.codeWithRevisionString } }
}

@Composable
internal fun BikeMotorParamsCardContent(config: DiagnosticData, strings: Strings) = Column {
    val motor = config.bikeMotorData
    // The same manufacturerModel value feeds two rows: this one shows its manufacturer's name and
    // the next one shows the model's own name.
    ParameterContainer { ReadOnlyParam(strings.diagnostics.motor.manufacturerLabel, motor?.manufacturerModel) { it.data.manufacturer.name } }
    ParameterContainer { ReadOnlyParam(strings.diagnostics.motor.manufacturerModelLabel, motor?.manufacturerModel) { it.data.name } }
    // These rows are built by helpers that take the container's scope and the whole motor data,
    // not by a single ReadOnlyParam call.
    ParameterContainer { BikeMotorParam29Item(this, motor, strings) }
    ParameterContainer { BikeMotorParam30Item(this, motor, strings) }
    ParameterContainer { BikeMotorParam2Item(this, motor, strings) }
    ParameterContainer { BikeMotorParam31Item(this, motor, strings) }
    ParameterContainer { ReadOnlyParam(strings.diagnostics.motor.totalCircumferenceLabel, motor?.parameters, BikeMotorTotalCircumferenceValue) }
    ParameterContainer {
        // The label is derived from the parameters themselves through paramLabel, with
        // initialParam4 as the selected field, so the label text can depend on the device data as
        // well as on strings.
        ReadOnlyParam(motor?.parameters.paramLabel(strings) { it.initialParam4 }, motor?.parameters, BikeMotorParam4Value)
    }
}

@Composable
internal fun BikeMotorStatsCardContent(stats: DiagnosticData, strings: Strings) = Column {
    val motor = stats.bikeMotorData
    ParameterContainer { ReadOnlyParam(strings.diagnostics.motor.odometerTotalLabel, motor?.odometerTotal) { it.data.formatKm() } }
    // Each odometer helper returns a function that is called at once with the container's scope as
    // its receiver.
    ParameterContainer { OdometerLevel1Param(strings, motor)(this) }
    ParameterContainer { OdometerLevel2Param(strings, motor)(this) }
    ParameterContainer { OdometerLevel3Param(strings, motor)(this) }
    ParameterContainer { OdometerLevel4Param(strings, motor)(this) }
    ParameterContainer { OdometerBoostParam(strings, motor)(this) }
    ParameterContainer { ReadOnlyParam(strings.diagnostics.motor.maxMotorTempLabel, motor?.maxMotorTemp, CelsiusFormatter) }
    // The energy-by-level entry is added directly to the Column, not inside a ParameterContainer,
    // and gets only the motor's totalEnergyByLevel.
    TotalEnergyByLevel(motor?.totalEnergyByLevel)
}
