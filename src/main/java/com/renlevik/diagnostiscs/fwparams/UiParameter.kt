/*
 * Puts an InputParameter into a sealed UI type with two variants. FromCm forwards conversion to
 * firmware parameters and write requests to its input parameter, while FromRuntime only exposes
 * the value. Extension functions look up a parameter by id in a list of either variant.
 */
package com.renlevik.diagnostiscs.fwparams

import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter

sealed class UiParameter<T, P : InputParameter<T>>(open val inputParameter: P) {
    /**
     * Reads through on every access, so it always reflects the input parameter's current value.
     */
    val value get() = inputParameter.value

    data class FromCm<T>(
        override val inputParameter: InputParameter.FromCm<T>
    ) : UiParameter<T, InputParameter.FromCm<T>>(inputParameter) {

        fun asFwParamsParameter(withValue: T) = inputParameter.asFwParamsParameter(withValue)
        /**
         * Encodes the current value back into firmware form.
         */
        fun asFwParamsParameter() = asFwParamsParameter(value)

        fun asWriteParameter(withValue: T): WriteParameter<*> = inputParameter.asWriteParameter(withValue)
        fun asWriteParameter(): WriteParameter<*> = inputParameter.asWriteParameter()
    }

    data class FromRuntime<T>(
        override val inputParameter: InputParameter.FromRuntime<T>
    ) : UiParameter<T, InputParameter.FromRuntime<T>>(inputParameter)
}

/**
 * find returns the first element with a matching id, or null when none matches or the list is
 * empty.
 */
fun List<UiParameter.FromCm<Any>>.getParameter(id: Int): UiParameter.FromCm<Any>? =
    find { it.inputParameter.id == id }

// Both overloads share the same erased JVM signature
@JvmName("getParameter_2")
fun List<UiParameter.FromRuntime<Any>>.getParameter(id: Int): UiParameter.FromRuntime<Any>? =
    find { it.inputParameter.id == id }
