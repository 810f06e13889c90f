/*
 * Reads and writes Strings.Update.Done, which holds three required strings, as a JSON object.
 * fromJson collects values into nullable locals while scanning keys in any order, skips unknown
 * keys, and checks for missing keys only after the object ends. toJson writes the three keys in a
 * fixed order through one shared String adapter.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
public class Strings_Update_DoneJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Update.Done>() {
  /**
   * Positions 0, 1 and 2 correspond to the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "title", 
      "fwUpdateDoneLabel", 
      "closeAction")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * 41 is the exact length: 21 for the prefix, 19 for the type name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("Strings.Update.Done").append(')') }

  public override fun fromJson(reader: JsonReader): Strings.Update.Done {
    var title: String? = null
    var fwUpdateDoneLabel: String? = null
    var closeAction: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the whole value, even a nested object or array, leaves the reader positioned
          // at the next key.
          reader.skipValue()
        }
        // A JSON null throws here rather than reaching the constructor, and a duplicate key keeps
        // the last value.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> fwUpdateDoneLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "fwUpdateDoneLabel", "fwUpdateDoneLabel", reader)
        2 -> closeAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "closeAction", "closeAction", reader)
      }
    }
    reader.endObject()
    // Any key never seen leaves its local null, so the elvis throws a missing-property error
    // instead of constructing a partial object.
    return Strings.Update.Done(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        fwUpdateDoneLabel = fwUpdateDoneLabel ?: throw Util.missingProperty("fwUpdateDoneLabel",
            "fwUpdateDoneLabel", reader),
        closeAction = closeAction ?: throw Util.missingProperty("closeAction", "closeAction",
            reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Strings.Update.Done?) {
    // Null input is rejected here, and nullSafe is what supplies null handling.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("fwUpdateDoneLabel")
    stringAdapter.toJson(writer, value_.fwUpdateDoneLabel)
    writer.name("closeAction")
    stringAdapter.toJson(writer, value_.closeAction)
    writer.endObject()
  }
}
