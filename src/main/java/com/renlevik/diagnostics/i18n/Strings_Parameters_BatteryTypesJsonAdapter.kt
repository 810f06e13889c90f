/*
 * Reads and writes Parameters.BatteryTypes as a JSON object with two required string keys,
 * valueIs2 and others. A single string adapter, fetched from Moshi at construction, serves both
 * keys. fromJson accepts the keys in any order, skips unknown names with their values, and throws
 * when either key is null or absent. toJson always emits both keys in fixed order.
 */
package com.renlevik.diagnostics.i18n

import com.renlevik.diagnostics.i18n.Strings.Parameters
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Strings_Parameters_BatteryTypesJsonAdapter(moshi: Moshi) :
    JsonAdapter<Parameters.BatteryTypes>() {
  /**
   * Index 0 is valueIs2 and 1 is others, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("valueIs2", "others")

  /**
   * Although it is requested under the name valueIs2, this adapter also reads and writes others.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "valueIs2")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("Strings.Parameters.BatteryTypes").append(')') }

  override fun fromJson(reader: JsonReader): Parameters.BatteryTypes {
    var valueIs2: String? = null
    var others: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          valueIs2 = stringAdapter.fromJson(reader)
          // For example, {"valueIs2":null} throws here, naming valueIs2, before others is ever
          // examined.
          if (valueIs2 == null) {
            throw Util.unexpectedNull("valueIs2", "valueIs2", reader)
          }
        }
        1 -> {
          others = stringAdapter.fromJson(reader)
          if (others == null) {
            throw Util.unexpectedNull("others", "others", reader)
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
    // For example, {"valueIs2":"a"} leaves the loop with others still null, so missingProperty for
    // others is thrown here.
    return Parameters.BatteryTypes(
        valueIs2 = valueIs2 ?: throw Util.missingProperty("valueIs2", "valueIs2", reader),
        others = others ?: throw Util.missingProperty("others", "others", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Parameters.BatteryTypes?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("valueIs2")
    stringAdapter.toJson(writer, value_.valueIs2)
    writer.name("others")
    stringAdapter.toJson(writer, value_.others)
    writer.endObject()
  }
}
