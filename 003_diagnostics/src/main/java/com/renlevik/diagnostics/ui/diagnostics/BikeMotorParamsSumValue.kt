package com.renlevik.diagnostics.ui.diagnostics

import com.renlevik.diagnostics.parameters.helpers.ParametersFromRuntime

internal object BikeMotorParamsSumValue
  : (DiagnosticsViewModel.Data.Success<ParametersFromRuntime>) ->
    String by { success ->
  (
      (success.data.uiParams.initialParam2.value as Number).toFloat()
      + ((success.data.uiParams.initialParam31.value as Number).toFloat())
  ).toString()
}
