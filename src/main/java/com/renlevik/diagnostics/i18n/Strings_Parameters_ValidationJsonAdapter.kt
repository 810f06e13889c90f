/*
 * Reads and writes a Strings.Parameters.Validation as a JSON object of six string messages.
 * fromJson walks the object's names once, matches each against options by index and decodes its
 * value with one shared String adapter. The value is built only after the object closes, so an
 * absent key fails with that key's name. toJson writes all six keys in a fixed order through the
 * same adapter.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
public class Strings_Parameters_ValidationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Strings.Parameters.Validation>() {
  /**
   * Index order here must match the when branches in fromJson: selectName gives 0 for
   * modelNameEmpty through 5 for tooBig, and -1 for any name not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("modelNameEmpty",
      "invalidFormatFloat",
      "invalidRange",
      "missingParameter",
      "tooSmall",
      "tooBig")

  /**
   * One String adapter serves all six fields, and no qualifier annotations apply; the
   * modelNameEmpty argument only labels the lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "modelNameEmpty")

  override fun fromJson(reader: JsonReader): Strings.Parameters.Validation {
    // Each field starts null, so after the loop null means the key never appeared; a repeated key
    // overwrites the earlier value.
    var modelNameEmpty: String? = null
    var invalidFormatFloat: String? = null
    var invalidRange: String? = null
    var missingParameter: String? = null
    var tooSmall: String? = null
    var tooBig: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a key that is present is rejected here by unexpectedNull, which is
        // separate from the missingProperty error raised later for an absent key.
        0 -> modelNameEmpty = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "modelNameEmpty", "modelNameEmpty", reader)
        1 -> invalidFormatFloat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "invalidFormatFloat", "invalidFormatFloat", reader)
        2 -> invalidRange = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "invalidRange", "invalidRange", reader)
        3 -> missingParameter = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "missingParameter", "missingParameter", reader)
        4 -> tooSmall = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tooSmall",
            "tooSmall", reader)
        5 -> tooBig = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tooBig",
            "tooBig", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole value of an unknown key is consumed, nested content included, so the reader
          // stays on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked top to bottom, so if both modelNameEmpty and tooBig are missing,
    // the error names modelNameEmpty.
    return Strings.Parameters.Validation(
        modelNameEmpty = modelNameEmpty ?: throw Util.missingProperty("modelNameEmpty",
            "modelNameEmpty", reader),
        invalidFormatFloat = invalidFormatFloat ?: throw Util.missingProperty("invalidFormatFloat",
            "invalidFormatFloat", reader),
        invalidRange = invalidRange ?: throw Util.missingProperty("invalidRange", "invalidRange",
            reader),
        missingParameter = missingParameter ?: throw Util.missingProperty("missingParameter",
            "missingParameter", reader),
        tooSmall = tooSmall ?: throw Util.missingProperty("tooSmall", "tooSmall", reader),
        tooBig = tooBig ?: throw Util.missingProperty("tooBig", "tooBig", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Strings.Parameters.Validation?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, each through stringAdapter, so passing the
    // output back through fromJson gives equal fields.
    writer.beginObject()
    writer.name("modelNameEmpty")
    stringAdapter.toJson(writer, value_.modelNameEmpty)
    writer.name("invalidFormatFloat")
    stringAdapter.toJson(writer, value_.invalidFormatFloat)
    writer.name("invalidRange")
    stringAdapter.toJson(writer, value_.invalidRange)
    writer.name("missingParameter")
    stringAdapter.toJson(writer, value_.missingParameter)
    writer.name("tooSmall")
    stringAdapter.toJson(writer, value_.tooSmall)
    writer.name("tooBig")
    stringAdapter.toJson(writer, value_.tooBig)
    writer.endObject()
  }

  /**
   * Capacity 51 is the exact length: 21 for GeneratedJsonAdapter(, 29 for the type name and 1 for
   * the closing parenthesis.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("Strings.Parameters.Validation").append(')') }
}
