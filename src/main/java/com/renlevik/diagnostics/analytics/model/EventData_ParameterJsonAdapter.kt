/*
 * Converts a Parameter, an index and value pair, to and from a JSON object with Moshi. Reading
 * fills two nullable locals by key and builds the Parameter after the object ends, while writing
 * always emits "index" and then "value".
 */
package com.renlevik.diagnostics.analytics.model

import com.renlevik.diagnostics.analytics.model.EventData.Parameter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class EventData_ParameterJsonAdapter(moshi: Moshi) : JsonAdapter<Parameter>() {
  /**
   * Position 0 maps to the index branch in fromJson and position 1 to the value branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("index", "value")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "index")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  /**
   * The capacity of 41 is 21 characters for "GeneratedJsonAdapter(", 19 for "EventData.Parameter"
   * and 1 for ')'.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("EventData.Parameter").append(')') }

  public override fun fromJson(reader: JsonReader): Parameter {
    var index: Int? = null
    var value__: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 ->
          index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index", reader)

      // The local is named value__ while the JSON key is "value", and the error names both.
      1 ->
          value__ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
              reader)

      -1 -> {
          // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // A missing key throws missingProperty, while unknown keys were already skipped in the loop.
    return Parameter(
        index = index ?: throw Util.missingProperty("index", "index", reader),
        value = value__ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  /**
   * A null Parameter throws, so nullable values need the nullSafe wrapper.
   */
  public override fun toJson(writer: JsonWriter, value_: Parameter?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("index")
    intAdapter.toJson(writer, value_.index)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
