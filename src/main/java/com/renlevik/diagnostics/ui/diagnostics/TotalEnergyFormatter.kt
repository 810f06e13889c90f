/*
 * Prints a successful Long energy reading unchanged with a Wh suffix, so 1500 becomes "1500 Wh".
 */
package com.renlevik.diagnostics.ui.diagnostics

internal object TotalEnergyFormatter : (DiagnosticsViewModel.Data.Success<Long>) -> String {
    override fun invoke(data: DiagnosticsViewModel.Data.Success<Long>): String =
        "${data.data} Wh"
}
