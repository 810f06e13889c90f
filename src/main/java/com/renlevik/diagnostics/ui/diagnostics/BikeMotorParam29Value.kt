/*
 * Formats the initial param 29 read from the motor with six decimals, for both the report and the
 * analytics data.
 */
package com.renlevik.diagnostics.ui.diagnostics

import com.renlevik.diagnostics.parameters.helpers.ParametersFromRuntime
import com.renlevik.diagnostics.utils.toString6Decimals

internal object BikeMotorParam29Value
  : (DiagnosticsViewModel.Data.Success<ParametersFromRuntime>) ->
    String by { success ->
  success.data.uiParams.initialParam29.value.toString6Decimals()
}
