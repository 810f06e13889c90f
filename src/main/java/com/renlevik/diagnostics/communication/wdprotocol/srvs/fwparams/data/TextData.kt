/*
 * Text parameter value: string plus its declared and maximum lengths.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data

data class TextData(
    val maxStringSize: Int,
    val string: String,
    val stringSize: Int = string.length,
)
