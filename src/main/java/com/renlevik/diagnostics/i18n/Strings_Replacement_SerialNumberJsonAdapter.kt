/*
 * Converts between a JSON object and Strings.Replacement.SerialNumber, whose five fields are all
 * required non-null strings. Reading matches each key against a fixed name table and stores the
 * value in a local slot. The object is built only after the closing brace, so keys may arrive in
 * any order. Writing emits the same five keys in table order through one shared String adapter.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
public class Strings_Replacement_SerialNumberJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Replacement.SerialNumber>() {
  /**
   * Indices 0 to 4 here must line up with the branches in fromJson, and reordering the names
   * without renumbering those branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "serialInputTitle", 
      "snDescription", 
      "failureReasonNotFound", 
      "searchAction", 
      "searchByProductAction")

  /**
   * Taken from Moshi once at construction and reused for all five fields, since every field is a
   * String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "serialInputTitle")

  /**
   * The capacity of 54 is the exact length: 21 for the prefix, 32 for the type name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("Strings.Replacement.SerialNumber").append(')') }

  public override fun fromJson(reader: JsonReader): Strings.Replacement.SerialNumber {
    var serialInputTitle: String? = null
    var snDescription: String? = null
    var failureReasonNotFound: String? = null
    var searchAction: String? = null
    var searchByProductAction: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the table index of the current key, or -1 when the key is not in the
      // table.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a known key throws at once, while a repeated key simply
        // overwrites the earlier value.
        0 -> serialInputTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "serialInputTitle", "serialInputTitle", reader)
        1 -> snDescription = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "snDescription", "snDescription", reader)
        2 -> failureReasonNotFound = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "failureReasonNotFound", "failureReasonNotFound", reader)
        3 -> searchAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "searchAction", "searchAction", reader)
        4 -> searchByProductAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "searchByProductAction", "searchByProductAction", reader)
      }
    }
    reader.endObject()
    // A key that never appeared leaves its slot null and throws here, naming the first missing
    // field in argument order.
    return Strings.Replacement.SerialNumber(
        serialInputTitle = serialInputTitle ?: throw Util.missingProperty("serialInputTitle",
            "serialInputTitle", reader),
        snDescription = snDescription ?: throw Util.missingProperty("snDescription",
            "snDescription", reader),
        failureReasonNotFound = failureReasonNotFound ?: throw Util.missingProperty(
            "failureReasonNotFound", "failureReasonNotFound", reader),
        searchAction = searchAction ?: throw Util.missingProperty("searchAction",
            "searchAction", reader),
        searchByProductAction = searchByProductAction ?: throw Util.missingProperty(
            "searchByProductAction", "searchByProductAction", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Strings.Replacement.SerialNumber?) {
    // Only non-null values are written, so callers that need null output must wrap this adapter
    // with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("serialInputTitle")
    stringAdapter.toJson(writer, value_.serialInputTitle)
    writer.name("snDescription")
    stringAdapter.toJson(writer, value_.snDescription)
    writer.name("failureReasonNotFound")
    stringAdapter.toJson(writer, value_.failureReasonNotFound)
    writer.name("searchAction")
    stringAdapter.toJson(writer, value_.searchAction)
    writer.name("searchByProductAction")
    stringAdapter.toJson(writer, value_.searchByProductAction)
    writer.endObject()
  }
}
