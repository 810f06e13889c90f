/*
 * Wraps a parameter whose typed value is set directly rather than parsed from text, so it always
 * counts as valid. It turns that value into a write request or a firmware parameter.
 */
package com.renlevik.diagnostics.parameters.helpers

import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostiscs.fwparams.FwParams
import com.renlevik.diagnostiscs.fwparams.InputParameter
import com.renlevik.diagnostiscs.fwparams.UiParameter

data class Parameter<T>(
  override val initial: UiParameter.FromCm<T>,
  val currentValue: T = initial.value,
) : BaseParameter<T>(initial) {
  override fun isValid() = true

  override fun asWriteParameter(): WriteParameter<*> = initial.inputParameter.asWriteParameter(currentValue)

  /**
   * Only EDIT-level parameters carry the current value; other access levels are converted without
   * it, so changes to them are dropped.
   */
  fun asFwParamsParameter(): FwParams.Parameter =
    if (initial.inputParameter.accessLevel == InputParameter.AccessLevel.EDIT) {
      initial.asFwParamsParameter(currentValue)
    } else {
      initial.asFwParamsParameter()
    }
}
