/*
 * Converts JSON objects to and from Strings.Replacement, which combines a title string with three
 * nested objects: load, serialNumber and search. Each nested type is handled by its own adapter
 * from the Moshi instance. fromJson collects the four properties in any order and then requires
 * all of them. toJson writes them in a fixed order.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Strings_ReplacementJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Replacement>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "load", "serialNumber",
      "search")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")
  /**
   * These adapters are looked up when this adapter is constructed, so each nested type must be
   * resolvable by the Moshi instance at that point.
   */
  private val loadAdapter: JsonAdapter<Strings.Replacement.Load> =
      moshi.adapter(Strings.Replacement.Load::class.java, emptySet(), "load")
  private val serialNumberAdapter: JsonAdapter<Strings.Replacement.SerialNumber> =
      moshi.adapter(Strings.Replacement.SerialNumber::class.java, emptySet(), "serialNumber")
  private val searchAdapter: JsonAdapter<Strings.Replacement.Search> =
      moshi.adapter(Strings.Replacement.Search::class.java, emptySet(), "search")

  /**
   * The capacity 41 matches the label exactly: 21 characters for "GeneratedJsonAdapter(", 19 for
   * "Strings.Replacement" and 1 for ")".
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("Strings.Replacement").append(')')
  }

  public override fun fromJson(reader: JsonReader): Strings.Replacement {
    var title: String? = null
    var load: Strings.Replacement.Load? = null
    var serialNumber: Strings.Replacement.SerialNumber? = null
    var search: Strings.Replacement.Search? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indices 0 to 3 follow the order of the names in options. Any other name gives the else
      // branch, which skips the name and its value.
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> load = loadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("load", "load",
            reader)
        // A nested object that is JSON null is rejected here, whatever the nested adapter itself
        // would accept.
        2 -> serialNumber = serialNumberAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "serialNumber", "serialNumber", reader)
        3 -> search = searchAdapter.fromJson(reader) ?: throw Util.unexpectedNull("search", "search",
            reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent properties are reported in the order title, load, serialNumber, search. The last
    // value wins when a name is repeated.
    return Strings.Replacement(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        load = load ?: throw Util.missingProperty("load", "load", reader),
        serialNumber = serialNumber ?: throw Util.missingProperty("serialNumber", "serialNumber",
            reader),
        search = search ?: throw Util.missingProperty("search", "search", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Strings.Replacement?) {
    // A null value is not written as JSON null, so nullable writes need a nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("load")
    loadAdapter.toJson(writer, value_.load)
    writer.name("serialNumber")
    serialNumberAdapter.toJson(writer, value_.serialNumber)
    writer.name("search")
    searchAdapter.toJson(writer, value_.search)
    writer.endObject()
  }
}
