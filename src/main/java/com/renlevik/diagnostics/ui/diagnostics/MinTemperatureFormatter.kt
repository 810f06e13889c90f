/*
 * Formats a successful Float minimum temperature reading as Celsius text ending in °C.
 */
package com.renlevik.diagnostics.ui.diagnostics

internal object MinTemperatureFormatter : (DiagnosticsViewModel.Data.Success<Float>) -> String {
    override fun invoke(data: DiagnosticsViewModel.Data.Success<Float>): String =
        "${data.data.formatDegreesCelsius()} °C"
}
