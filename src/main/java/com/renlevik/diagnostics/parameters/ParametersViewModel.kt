/*
 * Declares the inputs a parameters screen sends to its view model: raw text for most numbered
 * parameters, typed values for parameters 31 and 34, and assistance fields grouped by level.
 */
package com.renlevik.diagnostics.parameters

import com.renlevik.diagnostics.parameters.helpers.AssistanceLevelIdentifier

import kotlin.ranges.ClosedFloatingPointRange

interface ParametersViewModel {
  fun setCurrentParam2Input(input: String): Unit
  fun setCurrentParam29Input(input: String): Unit
  fun setCurrentParam31(param31Value: Float): Unit
  /**
   * The result is nullable, so callers must handle a missing range.
   */
  fun getParam31ValidRange(): ClosedFloatingPointRange<Float>?
  fun setCurrentParam30Input(input: String): Unit
  fun setCurrentParam11Input(input: String): Unit
  fun setCurrentParam33Input(input: String): Unit
  fun setCurrentParam34(param34Value: Boolean): Unit
  /**
   * Every field defaults to null, so a caller can pass only some of a level's fields.
   */
  fun setAssistanceInput(
    assistanceLevelIdentifier: AssistanceLevelIdentifier,
    enabledValue: Boolean? = null,
    aidInput: String? = null,
    maxTorqueInput: String? = null,
    overrunTimeInput: String? = null,
  )
}
