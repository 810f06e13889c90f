/*
 * Turns a successful ParametersFromRuntime result into row text by formatting the initialParam31
 * value with toString0Decimals.
 */
package com.renlevik.diagnostics.ui.diagnostics

import com.renlevik.diagnostics.parameters.helpers.ParametersFromRuntime
import com.renlevik.diagnostics.utils.toString0Decimals

internal object BikeMotorParam31Value
  : (DiagnosticsViewModel.Data.Success<ParametersFromRuntime>) ->
    String by { success ->
  success.data.uiParams.initialParam31.value.toString0Decimals()
}
