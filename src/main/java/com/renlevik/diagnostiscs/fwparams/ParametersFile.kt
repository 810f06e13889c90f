/*
 * Holds the parameter entries and looks them up by a key built as cm + "_" + id; for example, cm
 * "x" with id 7 gives "x_7". The first entry whose keys contain that key wins. With no match,
 * access falls back to Access(0, 0) and the label to null.
 */
package com.renlevik.diagnostiscs.fwparams

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ParametersFile(val parameters: List<ParametersExtra>) {
    fun parameterId(cm : String, id: Int) : String = cm + "_" + id

    fun getParameter(cm : String, id: Int) : ParametersExtra? {
        val parameterId = parameterId(cm,id)
        return parameters.firstOrNull { it.keys.contains(parameterId) }
    }

    fun getAccess(cm : String, id: Int)  : ParametersExtra.Access {
        val parameter = getParameter(cm,id)
        return parameter?.access ?: ParametersExtra.Access(0, 0)
    }

    fun getLabelId(cm : String, id: Int) : String? {
        val parameter = getParameter(cm,id)
        return parameter?.label
    }
}
