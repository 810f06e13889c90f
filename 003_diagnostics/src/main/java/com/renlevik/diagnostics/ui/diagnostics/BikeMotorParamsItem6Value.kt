package com.renlevik.diagnostics.ui.diagnostics

import com.renlevik.diagnostics.parameters.helpers.ParametersFromRuntime

internal object BikeMotorParamsItem6Value
  : (DiagnosticsViewModel.Data.Success<ParametersFromRuntime>) ->
    String by { success ->
  (success.data.uiParams.initialParam31.value as Number).toFloat().toString()
}
