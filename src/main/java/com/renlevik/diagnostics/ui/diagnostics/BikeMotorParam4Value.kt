/*
 * Formats the initial param 4 with plain toString, with no fixed number of decimals.
 */
package com.renlevik.diagnostics.ui.diagnostics

import com.renlevik.diagnostics.parameters.helpers.ParametersFromRuntime

internal object BikeMotorParam4Value
  : (DiagnosticsViewModel.Data.Success<ParametersFromRuntime>) ->
    String by { success ->
  success.data.uiParams.initialParam4.value.toString()
}
