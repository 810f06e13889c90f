@file:JvmName("ValidationResultKt")

package com.renlevik.diagnostics.parameters

import com.renlevik.diagnostiscs.fwparams.InputParameter
import com.renlevik.diagnostiscs.fwparams.UiParameter

/**
 * A missing validation result counts as invalid for every access level.
 */
fun ValidationResult<*>?.isValid(uiParameter: UiParameter.FromCm<*>): Boolean {
  if (this == null) return false
  // Editable parameters count only when they hold a valid value; any other access level passes
  if (uiParameter.inputParameter.accessLevel == InputParameter.AccessLevel.EDIT) {
    return this is ValidationResult.Valid
  }
  return true
}
