/*
 * Converts Strings.Connect to and from a JSON object with six required string keys. fromJson walks
 * the object's keys and uses options to pick which local a value goes to. Null values are rejected
 * immediately, unknown keys are skipped, and once the object ends every field must have been set.
 * toJson writes all six keys back in the same order as options.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Strings_ConnectJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Connect>() {
  /**
   * selectName returns a name's position in this list, so "title" maps to 0 and "connectionFailed"
   * to 5; the when branches below depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "title",
      "subtitle",
      "snDescription",
      "connectAction",
      "invalidSnFormat",
      "connectionFailed",
  )

  /**
   * The single String adapter here handles every field for both reading and writing.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

  override fun toString(): String = "GeneratedJsonAdapter(Strings.Connect)"

  override fun fromJson(reader: JsonReader): Strings.Connect {
    // Null here means "not yet seen"; duplicate keys keep the last value read.
    var title: String? = null
    var subtitle: String? = null
    var snDescription: String? = null
    var connectAction: String? = null
    var invalidSnFormat: String? = null
    var connectionFailed: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Any name absent from options returns -1 and falls to the skip branch.
      when (reader.selectName(options)) {
          0 -> title = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("title", "title", reader)
          1 -> subtitle = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("subtitle", "subtitle", reader)
          2 -> snDescription = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("snDescription", "snDescription", reader)
          3 -> connectAction = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("connectAction", "connectAction", reader)
          4 -> invalidSnFormat = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("invalidSnFormat", "invalidSnFormat", reader)
          5 -> connectionFailed = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("connectionFailed", "connectionFailed", reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Both the unknown name and its value must be consumed, or the next loop pass would
            // start on the value.
            reader.skipValue()
          }
       }
    }
    reader.endObject()
    // Missing keys are checked in argument order, so {"subtitle":"x"} reports "title" as the
    // missing property.
    return Strings.Connect(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        subtitle = subtitle ?: throw Util.missingProperty("subtitle", "subtitle", reader),
        snDescription = snDescription ?:
            throw Util.missingProperty("snDescription", "snDescription", reader),
        connectAction = connectAction ?:
            throw Util.missingProperty("connectAction", "connectAction", reader),
        invalidSnFormat = invalidSnFormat ?:
            throw Util.missingProperty("invalidSnFormat", "invalidSnFormat", reader),
        connectionFailed = connectionFailed ?:
            throw Util.missingProperty("connectionFailed", "connectionFailed", reader)
    )
  }

  /**
   * A null value_ throws NullPointerException; writing null requires the nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: Strings.Connect?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    stringAdapter.toJson(writer, value_.subtitle)
    writer.name("snDescription")
    stringAdapter.toJson(writer, value_.snDescription)
    writer.name("connectAction")
    stringAdapter.toJson(writer, value_.connectAction)
    writer.name("invalidSnFormat")
    stringAdapter.toJson(writer, value_.invalidSnFormat)
    writer.name("connectionFailed")
    stringAdapter.toJson(writer, value_.connectionFailed)
    writer.endObject()
  }
}
