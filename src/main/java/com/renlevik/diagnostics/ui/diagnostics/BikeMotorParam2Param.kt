/*
 * Picks initialParam2 out of UiParams as an object usable wherever such a selector function is
 * expected.
 */
package com.renlevik.diagnostics.ui.diagnostics

import com.renlevik.diagnostics.parameters.helpers.ParametersFromRuntime
import com.renlevik.diagnostiscs.fwparams.UiParameter

internal object BikeMotorParam2Param
  : (ParametersFromRuntime.UiParams) ->
    UiParameter.FromRuntime<*> by { uiParams ->
  uiParams.initialParam2
}
