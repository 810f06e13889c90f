/*
 * Converts a ReportSummary to and from a JSON object with five string members and a nested
 * formFields object. The nested object is handled by a separate adapter taken from the same Moshi
 * instance. fromJson collects members into local nullable variables in whatever order they arrive,
 * then builds the summary once the object closes. toJson emits all six members in a fixed order.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Strings_Diagnostics_ReportSummaryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Diagnostics.ReportSummary>() {
  /**
   * Each name's position in this list is the index selectName returns, from 0 for title to 5 for
   * formFields, so reordering it means renumbering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "cancelAction", "printAction",
      "printError", "formFields")

  /**
   * This single String adapter serves all five text members, not only title.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Both reading and writing of the nested formFields value are delegated to this adapter.
   */
  private val formFieldsAdapter: JsonAdapter<Strings.Diagnostics.ReportSummary.FormFields> =
      moshi.adapter(Strings.Diagnostics.ReportSummary.FormFields::class.java, emptySet(),
      "formFields")

  /**
   * The capacity of 55 is the exact result length: 21 characters of prefix, 33 of type name and 1
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("Strings.Diagnostics.ReportSummary").append(')') }

  public override fun fromJson(reader: JsonReader): Strings.Diagnostics.ReportSummary {
    var title: String? = null
    var subtitle: String? = null
    var cancelAction: String? = null
    var printAction: String? = null
    var printError: String? = null
    var formFields: Strings.Diagnostics.ReportSummary.FormFields? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A name that appears twice overwrites the earlier value, so its last occurrence wins.
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected at once rather than treated as an absent member.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        1 -> subtitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtitle",
            "subtitle", reader)
        2 -> cancelAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cancelAction",
            "cancelAction", reader)
        3 -> printAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("printAction",
            "printAction", reader)
        4 -> printError = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("printError",
            "printError", reader)
        5 -> formFields = formFieldsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("formFields",
            "formFields", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A member that never appeared is reported only after the whole object has been consumed, and
    // the first missing one in this order is the one named.
    return Strings.Diagnostics.ReportSummary(
      title = title ?: throw Util.missingProperty("title", "title", reader),
      subtitle = subtitle ?: throw Util.missingProperty("subtitle", "subtitle", reader),
      cancelAction = cancelAction ?: throw Util.missingProperty("cancelAction", "cancelAction", reader),
      printAction = printAction ?: throw Util.missingProperty("printAction", "printAction", reader),
      printError = printError ?: throw Util.missingProperty("printError", "printError", reader),
      formFields = formFields ?: throw Util.missingProperty("formFields", "formFields", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Strings.Diagnostics.ReportSummary?) {
    // Null values are refused here instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    stringAdapter.toJson(writer, value_.subtitle)
    writer.name("cancelAction")
    stringAdapter.toJson(writer, value_.cancelAction)
    writer.name("printAction")
    stringAdapter.toJson(writer, value_.printAction)
    writer.name("printError")
    stringAdapter.toJson(writer, value_.printError)
    writer.name("formFields")
    formFieldsAdapter.toJson(writer, value_.formFields)
    writer.endObject()
  }
}
