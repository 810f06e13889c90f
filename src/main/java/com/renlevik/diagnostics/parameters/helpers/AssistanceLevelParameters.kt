/*
 * Holds the enabled flag, aid and max torque of one assistance level as the UI edits them, built
 * by parseFrom from the parameters read from a CM. parseFrom looks up the level's three ids and
 * stops at the first one that is missing or has a value of the wrong type. A successful parse
 * wraps aid and max torque with validators that turn the typed text back into a value. Edits go
 * through copyWithCurrentValue, validatedCopy runs the validators again with the current strings,
 * and the two conversion methods hand the parameters on for writing back.
 */
package com.renlevik.diagnostics.parameters.helpers

import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.i18n.formatString
import com.renlevik.diagnostics.parameters.ValidationResult
import com.renlevik.diagnostics.utils.toString0Decimals
import com.renlevik.diagnostics.utils.toStringNDecimals
import com.renlevik.diagnostiscs.fwparams.FwParams
import com.renlevik.diagnostiscs.fwparams.InputParameter.AccessLevel
import com.renlevik.diagnostiscs.fwparams.UiParameter
import com.renlevik.diagnostiscs.fwparams.getParameter

/**
 * The three parameters of one assistance level. The aid is edited in percent (a value of 1.5 is
 * shown and typed as 150) and the max torque with one decimal.
 */
data class AssistanceLevelParameters(
    val assistanceLevelIdentifier: AssistanceLevelIdentifier,
    val enabled: Parameter<Boolean>,
    val aid: ParameterWithValidation<Float>,
    val maxTorque: ParameterWithValidation<Float>,
) {
    val labelId: String get() = assistanceLevelIdentifier.labelId

    // The level is only as accessible as its least accessible parameter
    val accessLevel: AccessLevel = listOf(enabled, aid, maxTorque).minOf { it.initial.inputParameter.accessLevel }

    /**
     * Valid only when all three are valid; && stops at the first invalid parameter.
     */
    fun isValid() = enabled.isValid() && aid.isValid() && maxTorque.isValid()

    /**
     * enabled is copied unchanged because only the two ParameterWithValidation fields carry a
     * validator to run.
     */
    fun validatedCopy(strings: Strings) = copy(aid = aid.validatedCopy(strings), maxTorque = maxTorque.validatedCopy(strings))

    /**
     * A null argument leaves its field unchanged. The identifiers name no overrun-time parameter,
     * so overrunTimeInput has nothing to change.
     */
    @Suppress("UNUSED_PARAMETER")
    fun copyWithCurrentValue(
        enabledValue: Boolean?,
        aidInput: String?,
        maxTorqueInput: String?,
        overrunTimeInput: String?,
    ) = copy(
        enabled = enabledValue?.let { enabled.copy(currentValue = it) } ?: enabled,
        aid = aidInput?.let { aid.copy(currentInput = it) } ?: aid,
        maxTorque = maxTorqueInput?.let { maxTorque.copy(currentInput = it) } ?: maxTorque,
    )

    /**
     * The id is matched against the enabled, aid and max torque ids in that order, so if two of
     * them were equal the first branch would win; an id of any other parameter gives null.
     */
    fun findParameterAndGetAsWriteParameterOrNull(id: Int): WriteParameter<*>? = when (id) {
        assistanceLevelIdentifier.enabledId -> enabled.asWriteParameter()
        assistanceLevelIdentifier.aidId -> aid.asWriteParameter()
        assistanceLevelIdentifier.maxTorqueId -> maxTorque.asWriteParameter()
        else -> null
    }

    /**
     * listOfNotNull drops any parameter whose conversion gives null, so the list holds between
     * zero and three entries.
     */
    fun asValidFwParamsParameterList(): List<FwParams.Parameter> =
        listOfNotNull(enabled.asFwParamsParameter(), aid.asFwParamsParameter(), maxTorque.asFwParamsParameter())

    /**
     * The outcome of parseFrom: either the built level, or the failure for the first parameter
     * that could not be used.
     */
    sealed class ParseResult {
        class Parsed(val parameters: AssistanceLevelParameters) : ParseResult()
        class Failed(val failure: ParametersFromCmLoadingResult.Failure) : ParseResult()

        // Each accessor returns null for the other case, so exactly one of getOrNull and
        // leftOrNull is non-null.
        fun getOrNull() = (this as? Parsed)?.parameters
        fun leftOrNull() = (this as? Failed)?.failure
    }

    companion object {
        fun parseFrom(allParams: List<UiParameter.FromCm<Any>>, id: AssistanceLevelIdentifier): ParseResult {
            // The cast is unchecked because of type erasure; the isType test on the value is what
            // makes it correct for T.
            @Suppress("UNCHECKED_CAST")
            fun <T> find(paramId: Int, isType: (Any?) -> Boolean): UiParameter.FromCm<T>? =
                allParams.getParameter(paramId)?.takeIf { isType(it.value) } as UiParameter.FromCm<T>?

            fun failed(paramId: Int) = ParseResult.Failed(
                ParametersFromCmLoadingResult.Failure(
                    ParametersFromCmLoadingResult.Failure.ParamParsing(paramId, allParams.getParameter(paramId))
                )
            )

            // On failure, the id goes with whatever getParameter finds for it: null for a missing
            // id, or the parameter whose value had the wrong type.
            val enabled = find<Boolean>(id.enabledId) { it is Boolean } ?: return failed(id.enabledId)
            val aid = find<Float>(id.aidId) { it is Float } ?: return failed(id.aidId)
            val maxTorque = find<Float>(id.maxTorqueId) { it is Float } ?: return failed(id.maxTorqueId)
            // The aid starts as its value times 100 with no decimals, so 1.5 shows as "150". Its
            // validator divides the typed number by 100 before the range check, so "150" is
            // checked as 1.5. The max torque is shown with one decimal and checked exactly as
            // typed.
            return ParseResult.Parsed(
                AssistanceLevelParameters(
                    assistanceLevelIdentifier = id,
                    enabled = Parameter(enabled),
                    aid = ParameterWithValidation(aid, (aid.value * 100).toString0Decimals()) { strings, input ->
                        validateInRange(strings, input.toFloatOrNull()?.div(100), id.aidRange, 100f)
                    },
                    maxTorque = ParameterWithValidation(maxTorque, maxTorque.value.toStringNDecimals(1)) { strings, input ->
                        validateInRange(strings, input.toFloatOrNull(), id.maxTorqueRange, 1f)
                    },
                )
            )
        }

        // The range is reported in the unit the user types, hence the shownFactor
        private fun validateInRange(
            strings: Strings,
            value: Float?,
            range: ClosedFloatingPointRange<Float>,
            shownFactor: Float,
        ): ValidationResult<Float> = when {
            // toFloatOrNull gives null for text that is not a number, including an empty field, so
            // the format message wins over the range message.
            value == null -> ValidationResult.Invalid(strings.parameters.validation.invalidFormatFloat)
            // The range is closed, so both ends are valid. Example: an aid range of 0.5..3.0 with
            // shownFactor 100 is reported as 50.0 and 300.0, the numbers the user types.
            value !in range -> ValidationResult.Invalid(
                formatString(
                    strings.parameters.validation.invalidRange,
                    (range.start * shownFactor).toString(),
                    (range.endInclusive * shownFactor).toString()
                )
            )
            else -> ValidationResult.Valid(value)
        }
    }
}
