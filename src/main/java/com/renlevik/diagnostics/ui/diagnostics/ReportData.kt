package com.renlevik.diagnostics.ui.diagnostics

import com.arkivanov.essenty.parcelable.Parcelable

/**
 * The results of a finished diagnostics run, handed to the report screen; only the selected
 * device's data is set.
 */
class ReportData(
    val bikeMotorData: DiagnosticsViewModel.DeviceDiagnosticData.BikeMotorData?,
    val batteryData: DiagnosticsViewModel.DeviceDiagnosticData.BatteryData?,
) : Parcelable
