package com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data

/**
 * Returns the first parameter with this id, or null when the list is null or holds no match.
 */
fun List<ReadParameter<Any>>?.getParam(id: Int) = this?.firstOrNull { it.paramId == id }
