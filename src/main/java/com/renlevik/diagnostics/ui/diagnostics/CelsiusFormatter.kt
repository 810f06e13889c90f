/*
 * Delegates the function type to a lambda that formats a successful Float and appends " °C".
 */
package com.renlevik.diagnostics.ui.diagnostics

internal object CelsiusFormatter : (DiagnosticsViewModel.Data.Success<Float>) -> String by {
    it.data.formatDegreesCelsius() + " °C"
}
