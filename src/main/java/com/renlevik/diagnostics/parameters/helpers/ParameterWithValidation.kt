/*
 * Holds a parameter edited as text, plus the result of validating that text. Validation runs only
 * in validatedCopy, which returns a copy that stores the result. Until then validation is null, so
 * isValid is false and both conversions return null.
 */
package com.renlevik.diagnostics.parameters.helpers

import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.ValidationResult
import com.renlevik.diagnostics.parameters.isValid
import com.renlevik.diagnostiscs.fwparams.FwParams
import com.renlevik.diagnostiscs.fwparams.InputParameter
import com.renlevik.diagnostiscs.fwparams.UiParameter

data class ParameterWithValidation<T>(
  override val initial: UiParameter.FromCm<T>,
  val currentInput: String,
  val validation: ValidationResult<T>? = null,
  private val validate: (Strings, String) -> ValidationResult<T>,
) : BaseParameter<T>(initial) {

  /**
   * Strings are passed so the validator can build localized reasons; copying with new input does
   * not re-validate it.
   */
  fun validatedCopy(strings: Strings) = copy(validation = validate(strings, currentInput))

  /**
   * For parameters that are not EDIT-level, any stored result passes, even Invalid.
   */
  override fun isValid() = validation.isValid(initial)

  override fun asWriteParameter(): WriteParameter<*>? =
    validation?.ensureValid()?.let { initial.inputParameter.asWriteParameter(it.value) }

  /**
   * A missing or Invalid result yields null; EDIT-level parameters pass the parsed value along.
   */
  fun asFwParamsParameter(): FwParams.Parameter? = validation?.ensureValid()?.let {
    if (initial.inputParameter.accessLevel == InputParameter.AccessLevel.EDIT) {
      initial.asFwParamsParameter(it.value)
    } else {
      initial.asFwParamsParameter()
    }
  }
}
