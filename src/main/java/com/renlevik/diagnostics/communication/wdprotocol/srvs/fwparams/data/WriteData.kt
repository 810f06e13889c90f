/*
 * Wraps one write parameter and forwards its encoded payload, rebuilt from the parameter on each
 * read.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data

class WriteData<T>(private val parameter: WriteParameter<T>) {

    val payload: ByteArray
        get() = parameter.payload

    override fun toString(): String {
        return "WriteData(parameter=$parameter)"
    }
}
