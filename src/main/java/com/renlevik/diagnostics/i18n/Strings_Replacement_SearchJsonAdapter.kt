/*
 * Converts a Strings.Replacement.Search to and from a JSON object with nine required string
 * fields. The adapter reads keys in any order through a fixed options table and skips names it
 * does not know. It holds every value in a nullable local until the object closes, then builds the
 * result, failing on the first absent key. Writing emits all nine names in one fixed order that
 * matches the options table, using a single shared String adapter.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Strings_Replacement_SearchJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Replacement.Search>() {
  /**
   * The position of each name is the index selectName returns: backToSerialNumberSearchAction is 0
   * and useModelAction is 8. This table and the when branches in fromJson must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("backToSerialNumberSearchAction",
      "failureTitle", "retryAction", "filtersTitle", "filtersManufacturerHint",
      "filtersManufacturerAll", "filtersQueryHint", "modelListTitle", "useModelAction")

  /**
   * All nine properties are non-null strings, so this one adapter decodes and encodes every field.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "backToSerialNumberSearchAction")

  /**
   * The capacity of 48 equals the result length: a 21-character prefix, the 26-character type name
   * and the closing parenthesis.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("Strings.Replacement.Search").append(')')
    }

  public override fun fromJson(reader: JsonReader): Strings.Replacement.Search {
    // Each local stays null until its key appears. A duplicate key simply reassigns it, so the
    // last value in the input is kept.
    var backToSerialNumberSearchAction: String? = null
    var failureTitle: String? = null
    var retryAction: String? = null
    var filtersTitle: String? = null
    var filtersManufacturerHint: String? = null
    var filtersManufacturerAll: String? = null
    var filtersQueryHint: String? = null
    var modelListTitle: String? = null
    var useModelAction: String? = null
    // The reader must be positioned at the start of an object, and a JSON array or scalar here
    // fails before any field is read.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a known key throws unexpectedNull right away, naming the key, instead of
        // waiting for the missing-property check.
        0 -> backToSerialNumberSearchAction = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("backToSerialNumberSearchAction",
            "backToSerialNumberSearchAction", reader)
        1 -> failureTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("failureTitle",
            "failureTitle", reader)
        2 -> retryAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("retryAction",
            "retryAction", reader)
        3 -> filtersTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filtersTitle",
            "filtersTitle", reader)
        4 -> filtersManufacturerHint = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("filtersManufacturerHint", "filtersManufacturerHint", reader)
        5 -> filtersManufacturerAll = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("filtersManufacturerAll", "filtersManufacturerAll", reader)
        6 -> filtersQueryHint = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("filtersQueryHint", "filtersQueryHint", reader)
        7 -> modelListTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelListTitle",
            "modelListTitle", reader)
        8 -> useModelAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useModelAction",
            "useModelAction", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // When selectName returns -1 the name is still unread, so it is skipped first, and then
          // its value is skipped whatever its shape.
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before validation, so presence checks happen only once the
    // whole object has been read.
    reader.endObject()
    // Missing keys are reported in argument order, so an empty object {} fails naming
    // backToSerialNumberSearchAction even though all nine are absent.
    return Strings.Replacement.Search(
        backToSerialNumberSearchAction = backToSerialNumberSearchAction ?:
            throw Util.missingProperty("backToSerialNumberSearchAction",
            "backToSerialNumberSearchAction", reader),
        failureTitle = failureTitle ?: throw Util.missingProperty("failureTitle", "failureTitle",
            reader),
        retryAction = retryAction ?: throw Util.missingProperty("retryAction", "retryAction",
            reader),
        filtersTitle = filtersTitle ?: throw Util.missingProperty("filtersTitle", "filtersTitle",
            reader),
        filtersManufacturerHint = filtersManufacturerHint ?:
            throw Util.missingProperty("filtersManufacturerHint", "filtersManufacturerHint",
            reader),
        filtersManufacturerAll = filtersManufacturerAll ?:
            throw Util.missingProperty("filtersManufacturerAll", "filtersManufacturerAll", reader),
        filtersQueryHint = filtersQueryHint ?: throw Util.missingProperty("filtersQueryHint",
            "filtersQueryHint", reader),
        modelListTitle = modelListTitle ?: throw Util.missingProperty("modelListTitle",
            "modelListTitle", reader),
        useModelAction = useModelAction ?: throw Util.missingProperty("useModelAction",
            "useModelAction", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Strings.Replacement.Search?) {
    // A null value is refused instead of being written as JSON null; nullable output needs this
    // adapter wrapped with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Names are written in the same order as the options table, so output read back by fromJson
    // hits indices 0 through 8 in sequence.
    writer.name("backToSerialNumberSearchAction")
    stringAdapter.toJson(writer, value_.backToSerialNumberSearchAction)
    writer.name("failureTitle")
    stringAdapter.toJson(writer, value_.failureTitle)
    writer.name("retryAction")
    stringAdapter.toJson(writer, value_.retryAction)
    writer.name("filtersTitle")
    stringAdapter.toJson(writer, value_.filtersTitle)
    writer.name("filtersManufacturerHint")
    stringAdapter.toJson(writer, value_.filtersManufacturerHint)
    writer.name("filtersManufacturerAll")
    stringAdapter.toJson(writer, value_.filtersManufacturerAll)
    writer.name("filtersQueryHint")
    stringAdapter.toJson(writer, value_.filtersQueryHint)
    writer.name("modelListTitle")
    stringAdapter.toJson(writer, value_.modelListTitle)
    writer.name("useModelAction")
    stringAdapter.toJson(writer, value_.useModelAction)
    writer.endObject()
  }
}
