package com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data

/**
 * One parameter of a fwparams read; its id is its position in the reply.
 */
class ReadParameter<T>(
    val paramId: Int,
    val paramType: ReadParamType<T>,
    val paramValue: T,
) {
    override fun toString(): String {
        return "ReadParameter(paramId=$paramId, paramType=$paramType, paramValue=$paramValue)"
    }
}
