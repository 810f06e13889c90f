/*
 * Adds the initialParam2 and initialParam31 values and formats the total with toString0Decimals.
 */
package com.renlevik.diagnostics.ui.diagnostics

import com.renlevik.diagnostics.parameters.helpers.ParametersFromRuntime
import com.renlevik.diagnostics.utils.toString0Decimals

internal object BikeMotorTotalCircumferenceValue
  : (DiagnosticsViewModel.Data.Success<ParametersFromRuntime>) ->
    String by { success ->
  (
      success.data.uiParams.initialParam2.value
      + success.data.uiParams.initialParam31.value
  ).toString0Decimals()
}
