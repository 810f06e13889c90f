/*
 * Builds one write record: the type code byte followed by the encoded value, rebuilt each time
 * payload is read; the id is not written into it.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data

class WriteParameter<T>(
    val id: Int,
    private val paramType: WriteParamType<in T>,
    val paramValue: Any?
) {

    val payload: ByteArray
        get() = byteArrayOf(
            paramType.paramType,
        ) + paramType.encodeData(paramValue)

    @Suppress("UNCHECKED_CAST")
    fun paramValueToString(): String {
        return paramType.toString(paramValue as T)
    }

    override fun toString(): String {
        return "WriteParameter(id=$id, paramType=$paramType, paramValue=$paramValue)"
    }
}
