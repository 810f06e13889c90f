package com.renlevik.diagnostics.parameters

sealed class ValidationResult<T> {
  data class Valid<T>(val value: T) : ValidationResult<T>()
  data class Invalid<T>(val reason: String) : ValidationResult<T>()

  /**
   * Returns null for Invalid, so callers can chain with ?.let.
   */
  fun ensureValid() = this as? Valid
}
