/*
 * One preference row, a key with a nullable value, printed as an indented block.
 */
package com.renlevik.diagnostics.database.prefs

data class PrefsEntity(
    val id: String,
    val value_: String?
) {
    override fun toString(): String = """
  |PrefsEntity [
  |  id: $id
  |  value_: $value_
  |]
  """.trimMargin()
}
