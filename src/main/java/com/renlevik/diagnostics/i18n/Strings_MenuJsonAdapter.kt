/*
 * Converts a JSON object to and from Strings.Menu, where each of the eight properties is a
 * required string. fromJson collects values into nullable locals while scanning keys and skips any
 * key not listed in options. It checks for absent keys only after closing the object, so an error
 * from a null value surfaces before any missing-key error. toJson emits every property under its
 * fixed name, in the same order as options, and one shared String adapter does every read and
 * write.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Strings_MenuJsonAdapter(moshi: Moshi) : JsonAdapter<Strings.Menu>() {
  /**
   * Branches 0 to 7 in fromJson are positions in this list, so reordering names here without
   * renumbering those branches would store values in the wrong properties.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("canCardTitle", "canCardSNLabel", "canCardTypeLabel",
      "canCardDisconnectAction", "production", "replacement", "update", "diagnostic")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "canCardTitle")

  /**
   * The capacity equals the result's length: 21 characters for "GeneratedJsonAdapter(", 12 for
   * "Strings.Menu" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(").append("Strings.Menu").append(')') }

  /**
   * Returns only a fully populated Strings.Menu; keys may come in any order, and when a key
   * repeats, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): Strings.Menu {
    var canCardTitle: String? = null
    var canCardSNLabel: String? = null
    var canCardTypeLabel: String? = null
    var canCardDisconnectAction: String? = null
    var production: String? = null
    var replacement: String? = null
    var update: String? = null
    var diagnostic: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For example, {"canCardTitle": null} throws here naming canCardTitle, even if every other
        // key is present and valid.
        0 -> canCardTitle = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("canCardTitle", "canCardTitle", reader)
        1 -> canCardSNLabel = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("canCardSNLabel", "canCardSNLabel", reader)
        2 -> canCardTypeLabel = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("canCardTypeLabel", "canCardTypeLabel", reader)
        3 -> canCardDisconnectAction = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("canCardDisconnectAction", "canCardDisconnectAction", reader)
        4 -> production = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("production", "production", reader)
        5 -> replacement = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("replacement", "replacement", reader)
        6 -> update = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("update", "update", reader)
        7 -> diagnostic = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("diagnostic", "diagnostic", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName must come first to move past the key; skipValue then consumes the value
          // whatever its depth.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A null local means the key was absent from the object; the first absent property in argument
    // order is the one reported.
    return Strings.Menu(
        canCardTitle = canCardTitle ?: throw
            Util.missingProperty("canCardTitle", "canCardTitle", reader),
        canCardSNLabel = canCardSNLabel ?: throw
            Util.missingProperty("canCardSNLabel", "canCardSNLabel", reader),
        canCardTypeLabel = canCardTypeLabel ?: throw
            Util.missingProperty("canCardTypeLabel", "canCardTypeLabel", reader),
        canCardDisconnectAction = canCardDisconnectAction ?: throw
            Util.missingProperty("canCardDisconnectAction", "canCardDisconnectAction", reader),
        production = production ?: throw Util.missingProperty("production", "production", reader),
        replacement = replacement ?: throw Util.missingProperty("replacement", "replacement",
            reader),
        update = update ?: throw Util.missingProperty("update", "update", reader),
        diagnostic = diagnostic ?: throw Util.missingProperty("diagnostic", "diagnostic", reader)
    )
  }

  /**
   * The null check runs before beginObject, so a null value produces no partial output; callers
   * that need JSON null use the nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: Strings.Menu?) {
    if (value_ == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")   }
    writer.beginObject()
    writer.name("canCardTitle")
    stringAdapter.toJson(writer, value_.canCardTitle)
    writer.name("canCardSNLabel")
    stringAdapter.toJson(writer, value_.canCardSNLabel)
    writer.name("canCardTypeLabel")
    stringAdapter.toJson(writer, value_.canCardTypeLabel)
    writer.name("canCardDisconnectAction")
    stringAdapter.toJson(writer, value_.canCardDisconnectAction)
    writer.name("production")
    stringAdapter.toJson(writer, value_.production)
    writer.name("replacement")
    stringAdapter.toJson(writer, value_.replacement)
    writer.name("update")
    stringAdapter.toJson(writer, value_.update)
    writer.name("diagnostic")
    stringAdapter.toJson(writer, value_.diagnostic)
    writer.endObject()
  }
}
