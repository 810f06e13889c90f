/*
 * Reads and writes Parameters.ServiceEnabled as a JSON object with two required string keys,
 * enabled and disabled. Both keys share one string adapter obtained from Moshi when the adapter is
 * built. fromJson takes the keys in any order and discards unknown names along with their values.
 * A null or missing key makes it throw, while toJson always writes enabled first and then
 * disabled.
 */
package com.renlevik.diagnostics.i18n

import com.renlevik.diagnostics.i18n.Strings.Parameters
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Strings_Parameters_ServiceEnabledJsonAdapter(moshi: Moshi) :
    JsonAdapter<Parameters.ServiceEnabled>() {
  /**
   * Index 0 is enabled and 1 is disabled, and the when branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "disabled")

  /**
   * Although requested under the name enabled, the same adapter is also used for disabled.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "enabled")

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("Strings.Parameters.ServiceEnabled").append(')') }

  override fun fromJson(reader: JsonReader): Parameters.ServiceEnabled {
    var enabled: String? = null
    var disabled: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          enabled = stringAdapter.fromJson(reader)
          // For example, {"enabled":null,"disabled":"x"} throws here, since an explicit null is
          // not accepted for either key.
          if (enabled == null) {
            throw Util.unexpectedNull("enabled", "enabled", reader)
          }
        }
        1 -> {
          disabled = stringAdapter.fromJson(reader)
          if (disabled == null) {
            throw Util.unexpectedNull("disabled", "disabled", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"disabled":"off"} finishes the loop with enabled null, so missingProperty for
    // enabled is thrown before disabled is checked.
    return Parameters.ServiceEnabled(
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
        disabled = disabled ?: throw Util.missingProperty("disabled", "disabled", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Parameters.ServiceEnabled?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    stringAdapter.toJson(writer, value_.enabled)
    writer.name("disabled")
    stringAdapter.toJson(writer, value_.disabled)
    writer.endObject()
  }
}
