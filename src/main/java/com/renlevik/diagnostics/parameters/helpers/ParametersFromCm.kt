/*
 * Keeps parameters loaded from a Cm alongside an immutable editing state, checks the text the user
 * types for some of them, and turns everything back into parameters to write. The outer class
 * holds the loaded list and a UiParams. UiParams holds each parameter's loaded value, its current
 * input and a validation result that stays null until validatedCopy runs. Every with* method
 * returns a new UiParams. getAllWriteParameters then reads the validated or current values, so
 * validation must have run successfully before it is called. Params 29 and 30 are checked against
 * each other, which is why their inputs are validated twice.
 */
package com.renlevik.diagnostics.parameters.helpers

import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.i18n.formatString
import com.renlevik.diagnostics.parameters.ValidationResult
import com.renlevik.diagnostics.utils.toString0Decimals
import com.renlevik.diagnostics.utils.toString6Decimals
import com.renlevik.diagnostiscs.fwparams.InputParameter.AccessLevel
import com.renlevik.diagnostiscs.fwparams.UiParameter
import com.renlevik.log.Log

/**
 * Pairs the editing state with the full loaded list, so that parameters without a UI field still
 * get written back.
 */
data class ParametersFromCm(
    val uiParams: UiParams,
    private val allParams: List<UiParameter.FromCm<Any>>
) {
    /**
     * The inner call runs the passed function on uiParams, and the outer named-argument call is
     * the data class copy, so allParams carries over unchanged.
     */
    fun copyWithUiParams(copy: (UiParams) -> UiParams) = copy(uiParams = copy(uiParams))

    /**
     * Returns one write parameter per entry of allParams, in the same order. Only entries with
     * EDIT access take values from uiParams; all other entries use the no-argument
     * asWriteParameter().
     */
    fun getAllWriteParameters(): List<WriteParameter<*>> = allParams.map { parameterFromCm ->
        when (parameterFromCm.inputParameter.accessLevel) {
            // For ids 2, 11, 29, 30 and 33 the `!!` throws if validation never ran or if
            // ensureValid returns null, so a UiParams from a successful validatedCopy is required.
            AccessLevel.EDIT -> when (parameterFromCm.inputParameter.id) {
                2 -> parameterFromCm.asWriteParameter(uiParams.param2Validation!!.ensureValid()!!.value)
                11 -> parameterFromCm.asWriteParameter(uiParams.param11Validation!!.ensureValid()!!.value)
                29 -> parameterFromCm.asWriteParameter(uiParams.param29Validation!!.ensureValid()!!.value)
                30 -> parameterFromCm.asWriteParameter(uiParams.param30Validation!!.ensureValid()!!.value)
                // Id 10 has no editing field, so it is written from initialParam10 instead of from
                // the list entry.
                10 -> uiParams.initialParam10.asWriteParameter()
                // Ids 31 and 34 are set directly rather than typed, so their current values are
                // written with no validation step.
                31 -> parameterFromCm.asWriteParameter(uiParams.currentParam31Value)
                34 -> parameterFromCm.asWriteParameter(uiParams.currentParam34Value)
                33 -> parameterFromCm.asWriteParameter(uiParams.param33Validation!!.ensureValid()!!.value)
                else -> uiParams.assistanceParameterAsWriteParameterOrNull(parameterFromCm.inputParameter.id)
                    ?: parameterFromCm.asWriteParameter()
            }
            else -> parameterFromCm.asWriteParameter()
        }
    }

    /**
     * Each text-edited parameter defaults its input to the loaded value, formatted with 0 decimals
     * for param 2, 6 for 29, 30 and 11, and plain toString for 33. initialParam4 is only stored
     * here.
     */
    data class UiParams(
        val initialParam2: UiParameter.FromCm<Float>,
        val currentParam2Input: String = initialParam2.value.toString0Decimals(),
        val param2Validation: ValidationResult<Float>? = null,

        val initialParam31: UiParameter.FromCm<Float>,
        val currentParam31Value: Float = initialParam31.value,

        val initialParam29: UiParameter.FromCm<Float>,
        val currentParam29Input: String = initialParam29.value.toString6Decimals(),
        val param29Validation: ValidationResult<Float>? = null,

        val initialParam30: UiParameter.FromCm<Float>,
        val currentParam30Input: String = initialParam30.value.toString6Decimals(),
        val param30Validation: ValidationResult<Float>? = null,

        val initialParam10: UiParameter.FromCm<Int>,

        val initialParam11: UiParameter.FromCm<Float>,
        val currentParam11Input: String = initialParam11.value.toString6Decimals(),
        val param11Validation: ValidationResult<Float>? = null,

        val initialParam34: UiParameter.FromCm<Boolean>,
        val currentParam34Value: Boolean = initialParam34.value,

        val initialParam33: UiParameter.FromCm<Int>,
        val currentParam33Input: String = initialParam33.value.toString(),
        val param33Validation: ValidationResult<Int>? = null,

        val initialParam4: UiParameter.FromCm<Float>,

        val assistanceLevel1Parameters: AssistanceLevelParameters,
        val assistanceLevel2Parameters: AssistanceLevelParameters,
        val assistanceLevel3Parameters: AssistanceLevelParameters,
        val assistanceLevel4Parameters: AssistanceLevelParameters,

        ) {

        // Keyed by each level's own identifier, in insertion order from level 1 to 4. It is
        // rebuilt on every copy because copy runs the constructor. Two levels sharing an
        // identifier would leave fewer entries, with the later level winning.
        val assistanceLevelsParameters: Map<AssistanceLevelIdentifier, AssistanceLevelParameters> = mapOf(
            assistanceLevel1Parameters.assistanceLevelIdentifier to assistanceLevel1Parameters,
            assistanceLevel2Parameters.assistanceLevelIdentifier to assistanceLevel2Parameters,
            assistanceLevel3Parameters.assistanceLevelIdentifier to assistanceLevel3Parameters,
            assistanceLevel4Parameters.assistanceLevelIdentifier to assistanceLevel4Parameters,
        )

        // The lowest access level of the four under AccessLevel's ordering. One NONE level
        // therefore switches all assistance writing off. The map always has at least one entry, so
        // min() does not see an empty list.
        val assistanceAccessLevel: AccessLevel = assistanceLevelsParameters
            .map { it.value.accessLevel }
            .min()

        // Null both before any validation and when ensureValid returns null, which the 29/30
        // checks treat as having no partner bound.
        private fun getValidParam29Value() = param29Validation?.ensureValid()?.value

        private fun getValidParam30Value() = param30Validation?.ensureValid()?.value

        // Recomputed on each read. With param 2 valid at 2000 and param 31 at 5.5 it gives
        // Valid(2005.5). If param 2 has no valid value it gives Invalid with an empty message.
        val totalCircumferenceValidation: ValidationResult<Float>
            get() {
                val val2 = param2Validation?.ensureValid()?.value ?: return ValidationResult.Invalid("")
                val val31 = currentParam31Value
                return ValidationResult.Valid(val2 + val31)
            }

        // True only when isValid holds for each of the levels in the map.
        val assistanceParametersAreValid get() = assistanceLevelsParameters.values.all { it.isValid() }

        // Returns null when the combined access level is NONE, or when no level knows the id. The
        // caller then falls back to the loaded value. Otherwise the first level in map order that
        // finds the id wins.
        fun assistanceParameterAsWriteParameterOrNull(inputParameterId: Int): WriteParameter<*>? = when (assistanceAccessLevel) {
            AccessLevel.NONE -> null
            else -> assistanceLevelsParameters.values.firstNotNullOfOrNull {
                it.findParameterAndGetAsWriteParameterOrNull(inputParameterId)
            }
        }

        // Looks the level up by identifier and stores the result in the field chosen by the passed
        // identifier, not by the result's own identifier. The `!!` throws if no level has that
        // identifier.
        fun copyWithAssistanceLevel(
            assistanceLevelIdentifier: AssistanceLevelIdentifier,
            copyWithAssistanceLevel: (AssistanceLevelParameters) -> AssistanceLevelParameters
        ): UiParams {
            val currentAssistanceLevelParameters = this.assistanceLevelsParameters[assistanceLevelIdentifier]!!
            val updatedAssistanceLevelParameters = copyWithAssistanceLevel(currentAssistanceLevelParameters)

            return when (assistanceLevelIdentifier) {
                AssistanceLevelIdentifier.ONE -> copy(assistanceLevel1Parameters = updatedAssistanceLevelParameters)
                AssistanceLevelIdentifier.TWO -> copy(assistanceLevel2Parameters = updatedAssistanceLevelParameters)
                AssistanceLevelIdentifier.THREE -> copy(assistanceLevel3Parameters = updatedAssistanceLevelParameters)
                AssistanceLevelIdentifier.FOUR -> copy(assistanceLevel4Parameters = updatedAssistanceLevelParameters)
            }
        }

        // Stores the raw text, then revalidates every parameter and all four levels, not only
        // param 2.
        fun withParam2Input(input: String, strings: Strings) = copy(currentParam2Input = input).validatedCopy(strings)

        // Uses the two-pass validation because param 29's bound depends on param 30's result.
        fun withParam29Input(input: String, strings: Strings) = copy(currentParam29Input = input).doubleValidatedCopy(strings)

        fun withParam30Input(input: String, strings: Strings) = copy(currentParam30Input = input).doubleValidatedCopy(strings)

        fun withParam11Input(input: String, strings: Strings) = copy(currentParam11Input = input).validatedCopy(strings)

        fun withParam33Input(input: String, strings: Strings) = copy(currentParam33Input = input).validatedCopy(strings)

        // Unlike the text inputs, this triggers no validation. totalCircumferenceValidation still
        // picks up the new value on its next read.
        fun withParam31(param31Value: Float) = copy(currentParam31Value = param31Value)

        fun withParam34(param34Value: Boolean) = copy(currentParam34Value = param34Value)

        // Null inputs leave the matching field of that level unchanged
        fun withAssistanceInput(
            assistanceLevelIdentifier: AssistanceLevelIdentifier,
            strings: Strings,
            enabledValue: Boolean?,
            aidInput: String?,
            maxTorqueInput: String?,
            overrunTimeInput: String?,
        ) = copyWithAssistanceLevel(assistanceLevelIdentifier) {
            // Null arguments keep that level's current values. After the copy, the whole UiParams
            // is revalidated.
            it.copyWithCurrentValue(enabledValue, aidInput, maxTorqueInput, overrunTimeInput)
        }.validatedCopy(strings)

        // Every check reads the inputs of this instance, but params 29 and 30 read each other's
        // validation from this instance too. They therefore see the previous result, not the one
        // being built in the same call.
        fun validatedCopy(strings: Strings): UiParams = this.copy(
            param2Validation = getParam2Validation(strings, currentParam2Input),
            param29Validation = getParam29Validation(strings, currentParam29Input),
            param30Validation = getParam30Validation(strings, currentParam30Input),
            param11Validation = getParam11Validation(strings, currentParam11Input),
            param33Validation = getParam33Validation(strings, currentParam33Input),
            assistanceLevel1Parameters = assistanceLevel1Parameters.validatedCopy(strings),
            assistanceLevel2Parameters = assistanceLevel2Parameters.validatedCopy(strings),
            assistanceLevel3Parameters = assistanceLevel3Parameters.validatedCopy(strings),
            assistanceLevel4Parameters = assistanceLevel4Parameters.validatedCopy(strings),
        )

        // Params 29 and 30 are validated against each other's previous validation result, so a second
        // validation pass lets each of them see the other's up-to-date result.
        fun doubleValidatedCopy(strings: Strings) = this
            .validatedCopy(strings)
            .validatedCopy(strings)

        // The bounds are inclusive. Input "790" is valid, "789.9" is out of range, and "abc" fails
        // parsing with the float-format message.
        private fun getParam2Validation(strings: Strings, input: String): ValidationResult<Float> {
            val asFloat = input.toFloatOrNull()
            val validation: ValidationResult<Float> =
                if (asFloat == null) ValidationResult.Invalid(strings.parameters.validation.invalidFormatFloat)
                else if (asFloat < 790 || asFloat > 3000) ValidationResult.Invalid(strings.parameters.validation.invalidRange.formatString("790.0", "3000.0"))
                else ValidationResult.Valid(asFloat)

            Log.d("Validation for param 2 is: $validation")
            return validation
        }

        // Must be at least 0.1 and strictly below param 30's valid value, or below 10 when param
        // 30 has none. With param 30 valid at 5.0, input "5" is Invalid with "5.0" in the message,
        // while "4.9" is Valid.
        private fun getParam29Validation(strings: Strings, input: String): ValidationResult<Float> {
            val asFloat = input.toFloatOrNull()
            val validation: ValidationResult<Float> =
                if (asFloat == null) ValidationResult.Invalid(strings.parameters.validation.invalidFormatFloat)
                else if (asFloat < 0.1f) ValidationResult.Invalid(strings.parameters.validation.tooSmall.formatString("0.1"))
                else {
                    val param30Value = getValidParam30Value()
                    if ((param30Value == null && asFloat >= 10f) || (param30Value != null && asFloat >= param30Value)) ValidationResult.Invalid(strings.parameters.validation.tooBig.formatString((param30Value ?: 10f).toString()))
                    else ValidationResult.Valid(asFloat)
                }

            Log.d("Validation for param 29 is: $validation")
            return validation
        }

        // Must be at most 10 and strictly above param 29's valid value, or above 0.1 when param 29
        // has none. With no valid param 29, input "0.1" is Invalid and "0.2" is Valid.
        private fun getParam30Validation(strings: Strings, input: String): ValidationResult<Float> {
            val asFloat = input.toFloatOrNull()
            val validation: ValidationResult<Float> =
                if (asFloat == null) ValidationResult.Invalid(strings.parameters.validation.invalidFormatFloat)
                else if (asFloat > 10f) ValidationResult.Invalid(strings.parameters.validation.tooBig.formatString("10.0"))
                else {
                    val param29Value = getValidParam29Value()
                    if ((param29Value == null && asFloat <= 0.1f) || (param29Value != null && asFloat <= param29Value)) ValidationResult.Invalid(strings.parameters.validation.tooSmall.formatString((param29Value ?: 0.1f).toString()))
                    else ValidationResult.Valid(asFloat)
                }

            Log.d("Validation for param 30 is: $validation")
            return validation
        }

        // Accepts 5 to 25 inclusive. Input "4.99" gets the range message quoting "5.0" and "25.0".
        private fun getParam11Validation(strings: Strings, input: String): ValidationResult<Float> {
            val asFloat = input.toFloatOrNull()
            val validation: ValidationResult<Float> =
                if (asFloat == null) ValidationResult.Invalid(strings.parameters.validation.invalidFormatFloat)
                else if (asFloat < 5f || asFloat > 25f) ValidationResult.Invalid(strings.parameters.validation.invalidRange.formatString("5.0", "25.0"))
                else ValidationResult.Valid(asFloat)

            Log.d("Validation for param 11 is: $validation")
            return validation
        }

        // Parsed as an integer, so input "100.0" fails toIntOrNull and gets the format message.
        // Whole numbers from 100 to 50000 inclusive are Valid.
        private fun getParam33Validation(strings: Strings, input: String): ValidationResult<Int> {
            val asInt = input.toIntOrNull()
            val validation: ValidationResult<Int> =
                if (asInt == null) ValidationResult.Invalid(strings.parameters.validation.invalidFormatFloat)
                else if (asInt < 100 || asInt > 50000) ValidationResult.Invalid(strings.parameters.validation.invalidRange.formatString("100.0", "50000.0"))
                else ValidationResult.Valid(asInt)

            Log.d("Validation for param 33 is: $validation")
            return validation
        }
    }
}
