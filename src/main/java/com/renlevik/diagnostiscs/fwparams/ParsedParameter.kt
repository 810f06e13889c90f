/*
 * Wraps a firmware parameter whose value is held as a string and converts it using the parameter's
 * type code. from parses that string into a typed value. asFwParamsParameter encodes a value back
 * into a copy of the original. asWriteParameter maps the code to a WriteParamType and wraps text
 * values in TextData sized by maxStringSize.
 */
package com.renlevik.diagnostiscs.fwparams

import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.TextData
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParamType
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter

class ParsedParameter<T>(
    val id: Int,
    val value: T,
    val originalParameter: FwParams.Parameter
) {

    companion object {
        fun from(parameter: FwParams.Parameter): ParsedParameter<Any> {
            val value = parseValue(parameter)
            return from(parameter, value)
        }

        @Suppress("UNCHECKED_CAST")
        fun from(parameter: FwParams.Parameter, withValue: Any?): ParsedParameter<Any> {
            // The generic cast is unchecked because of erasure, so the stored value can be null or
            // of any type despite the declared Any.
            return ParsedParameter(parameter.id, withValue, parameter) as ParsedParameter<Any>
        }

        private fun parseValue(parameter: FwParams.Parameter): Any? {
            // Codes "2" to "6" all become Int, and "7" becomes Long so it can hold Uint32 values.
            // For example, "4000000000" parses under code "7" but not under "6". Unknown codes
            // yield null.
            return when (parameter.type) {
                "1" -> parseBoolean(parameter)
                "2", "3", "4", "5", "6" -> parseInt(parameter)
                "7" -> parseLong(parameter)
                "8" -> parseFloat(parameter)
                "9" -> parameter.value
                else -> null
            }
        }

        /**
         * Only the exact strings "0" and "1" are accepted, so "true" gives null.
         */
        private fun parseBoolean(parameter: FwParams.Parameter): Boolean? = when (parameter.value) {
            "0" -> false
            "1" -> true
            else -> null
        }

        /**
         * Text that cannot be parsed gives null instead of throwing.
         */
        private fun parseInt(parameter: FwParams.Parameter): Int? = parameter.value.toIntOrNull()
        private fun parseLong(parameter: FwParams.Parameter): Long? = parameter.value.toLongOrNull()
        private fun parseFloat(parameter: FwParams.Parameter): Float? = parameter.value.toFloatOrNull()
    }

    fun asFwParamsParameter(withValue: T): FwParams.Parameter {
        return originalParameter.copy(value = encodeValue(withValue))
    }

    fun asWriteParameter(): WriteParameter<*> {
        val type = getWriteParamType()
        // Sends the value parsed at construction, which is null if parsing failed.
        return WriteParameter(id, type, getWriteParamValue(type, value))
    }

    fun asWriteParameter(withValue: Any?): WriteParameter<*> {
        val type = getWriteParamType()
        return WriteParameter(id, type, getWriteParamValue(type, withValue))
    }

    private fun getWriteParamType(): WriteParamType<*> = when (originalParameter.type) {
        "1" -> WriteParamType.Bool
        "2" -> WriteParamType.Int8
        "3" -> WriteParamType.Uint8
        "4" -> WriteParamType.Int16
        "5" -> WriteParamType.Uint16
        "6" -> WriteParamType.Int32
        "7" -> WriteParamType.Uint32
        "8" -> WriteParamType.Float32
        "9" -> WriteParamType.Text
        else -> WriteParamType.Unknown
    }

    /**
     * For type code "9" the value must be a String, because of the cast.
     */
    private fun getWriteParamValue(writeParamType: WriteParamType<*>, withValue: Any?): Any? =
        if (writeParamType is WriteParamType.Text) {
            TextData(originalParameter.maxStringSize, withValue as String)
        } else {
            withValue
        }

    /**
     * Booleans encode as "1" or "0", matching parseBoolean, so a parse followed by an encode
     * reproduces the stored text. Numeric codes use toString, so Float 1.5 becomes "1.5".
     */
    private fun encodeValue(value: T): String = when (originalParameter.type) {
        "1" -> encodeBoolean(value as Boolean)
        "9" -> value as String
        else -> when (originalParameter.type) {
            "2", "3", "4", "5", "6", "7", "8" -> value.toString()
            else -> ""
        }
    }

    private fun encodeBoolean(value: Boolean): String = if (value) "1" else "0"
}
