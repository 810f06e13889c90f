/*
 * Converts between a JSON object and Strings.Production.ArchivedModelList, whose four fields are
 * all required non-null strings. fromJson matches each key against the options table and stores
 * the value in a local for that field. It builds the object only after the whole JSON object is
 * consumed. toJson writes the same four keys back in a fixed order. Both directions share one
 * String adapter obtained from the Moshi instance at construction.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Strings_Production_ArchivedModelListJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Production.ArchivedModelList>() {
  /**
   * The position of each name in this list is the index selectName returns, so the when branches
   * in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "modelListTitle",
      "modelListSubtitle", "unarchiveAction")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Capacity 58 is the exact output length: 21 for the prefix, 36 for the type name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("Strings.Production.ArchivedModelList").append(')') }

  public override fun fromJson(reader: JsonReader): Strings.Production.ArchivedModelList {
    var title: String? = null
    var modelListTitle: String? = null
    var modelListSubtitle: String? = null
    var unarchiveAction: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A repeated key overwrites the earlier value, and an explicit JSON null fails here at
        // once rather than after the loop.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> modelListTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelListTitle",
            "modelListTitle", reader)
        2 -> modelListSubtitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelListSubtitle",
            "modelListSubtitle", reader)
        3 -> unarchiveAction = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("unarchiveAction", "unarchiveAction", reader)
      }
    }
    reader.endObject()
    // Any key never seen leaves its local null, so the first absent field in declaration order
    // raises a missing-property error.
    return Strings.Production.ArchivedModelList(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        modelListTitle = modelListTitle ?: throw Util.missingProperty("modelListTitle",
            "modelListTitle", reader),
        modelListSubtitle = modelListSubtitle ?: throw Util.missingProperty("modelListSubtitle",
            "modelListSubtitle", reader),
        unarchiveAction = unarchiveAction ?: throw Util.missingProperty("unarchiveAction",
            "unarchiveAction", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Strings.Production.ArchivedModelList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("modelListTitle")
    stringAdapter.toJson(writer, value_.modelListTitle)
    writer.name("modelListSubtitle")
    stringAdapter.toJson(writer, value_.modelListSubtitle)
    writer.name("unarchiveAction")
    stringAdapter.toJson(writer, value_.unarchiveAction)
    writer.endObject()
  }
}
