/*
 * JSON shape holding keys, a label, and write and read access levels, with Moshi-generated
 * adapters for both classes.
 */
package com.renlevik.diagnostiscs.fwparams

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ParametersExtra(
    val keys: List<String>,
    val access: Access,
    val label: String,
) {
    @JsonClass(generateAdapter = true)
    data class Access(
        val write: Int,
        val read: Int
    )


}
