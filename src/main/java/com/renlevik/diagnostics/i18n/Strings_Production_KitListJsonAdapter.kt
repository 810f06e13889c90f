/*
 * Maps Strings.Production.KitList to and from a JSON object holding five required strings.
 * fromJson walks the object once, sending each key by its index in the options table into a
 * nullable local and skipping unknown keys. After endObject it builds the value, throwing if any
 * field was absent. toJson writes all five keys in declaration order. Every field goes through the
 * single String adapter taken from Moshi in the constructor, so a String adapter registered there
 * applies to all of them.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Strings_Production_KitListJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Production.KitList>() {
  /**
   * Indices 0 to 4 here must match the when branches in fromJson, so adding a field means
   * extending both.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("title", "kitListTitle", "kitListSubtitle", "cancelAction", "useAction")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * 48 equals 21 prefix characters plus 26 for the type name plus the closing parenthesis.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("Strings.Production.KitList").append(')') }

  public override fun fromJson(reader: JsonReader): Strings.Production.KitList {
    var title: String? = null
    var kitListTitle: String? = null
    var kitListSubtitle: String? = null
    var cancelAction: String? = null
    var useAction: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> kitListTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kitListTitle",
            "kitListTitle", reader)
        // A JSON null for a present key throws immediately, naming kitListSubtitle, unlike an
        // absent key, which is caught only after the loop.
        2 -> kitListSubtitle = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("kitListSubtitle", "kitListSubtitle", reader)
        3 -> cancelAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cancelAction",
            "cancelAction", reader)
        4 -> useAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useAction",
            "useAction", reader)
      }
    }
    reader.endObject()
    return Strings.Production.KitList(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        kitListTitle = kitListTitle ?: throw Util.missingProperty("kitListTitle", "kitListTitle",
            reader),
        kitListSubtitle = kitListSubtitle ?: throw Util.missingProperty("kitListSubtitle",
            "kitListSubtitle", reader),
        cancelAction = cancelAction ?: throw Util.missingProperty("cancelAction", "cancelAction",
            reader),
        useAction = useAction ?: throw Util.missingProperty("useAction", "useAction", reader)
    )
  }

  /**
   * The output key order is fixed here, whatever order the keys had when the JSON was read.
   */
  public override fun toJson(writer: JsonWriter, value_: Strings.Production.KitList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("kitListTitle")
    stringAdapter.toJson(writer, value_.kitListTitle)
    writer.name("kitListSubtitle")
    stringAdapter.toJson(writer, value_.kitListSubtitle)
    writer.name("cancelAction")
    stringAdapter.toJson(writer, value_.cancelAction)
    writer.name("useAction")
    stringAdapter.toJson(writer, value_.useAction)
    writer.endObject()
  }
}
