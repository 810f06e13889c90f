package com.renlevik.diagnostics.parameters

import com.renlevik.diagnostiscs.fwparams.InputParameter
import com.renlevik.diagnostiscs.fwparams.UiParameter

sealed class ValidationResult<T> {
  data class Valid<T>(val value: T) : ValidationResult<T>()
  data class Invalid<T>(val reason: String) : ValidationResult<T>()

  /**
   * Returns null for Invalid, so callers can chain with ?.let.
   */
  fun ensureValid() = this as? Valid
}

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
