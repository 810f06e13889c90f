/*
 * Turns a successful ParametersFromRuntime result into row text by formatting the initialParam30
 * value with toString6Decimals.
 */
package com.renlevik.diagnostics.ui.diagnostics

import com.renlevik.diagnostics.parameters.helpers.ParametersFromRuntime
import com.renlevik.diagnostics.utils.toString6Decimals

internal object BikeMotorParam30Value
  : (DiagnosticsViewModel.Data.Success<ParametersFromRuntime>) ->
    String by { success ->
  success.data.uiParams.initialParam30.value.toString6Decimals()
}
