/*
 * Delegates the function type to a lambda that passes a successful Float to formatKm.
 */
package com.renlevik.diagnostics.ui.diagnostics

internal object OdometerLevel1Formatter : (DiagnosticsViewModel.Data.Success<Float>) -> String by { it.data.formatKm() }
