/*
 * Converts a production summary between JSON objects and instances of
 * Strings.Production.ProductionSummary, whose ten properties are all non-null strings. fromJson
 * matches each incoming name against a fixed options table, stores the value in a local, and
 * builds the object only after the whole JSON object has been read. toJson writes the same ten
 * names in a fixed order. Both directions share a single String adapter obtained from the Moshi
 * instance at construction.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Strings_Production_ProductionSummaryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Production.ProductionSummary>() {
  /**
   * The position of each name here is the index that selectName returns, so the order must stay in
   * step with the branches 0 to 9 in fromJson; reordering one without the other would put values
   * into the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "selectedModelTitle",
      "renlevikKitPlaceholder", "produceAction", "failureTitle", "failureRetryAction",
      "failureReasonCmDownload", "failureReasonCmParsing",
      "failureReasonManufacturerParamsParsing", "failureReasonParamParsing")

  /**
   * One String adapter serves all ten properties; "title" is only the property name passed along
   * with the lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * The capacity 58 is the exact label length: "GeneratedJsonAdapter(" is 21 characters, the type
   * name is 36, and the closing parenthesis is 1.
   */
  public override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("Strings.Production.ProductionSummary").append(')')
  }

  /**
   * Every property starts as null, so after the loop a null local means the name never appeared.
   * An explicit JSON null is rejected as soon as it is read.
   */
  public override fun fromJson(reader: JsonReader): Strings.Production.ProductionSummary {
    var title: String? = null
    var selectedModelTitle: String? = null
    var renlevikKitPlaceholder: String? = null
    var produceAction: String? = null
    var failureTitle: String? = null
    var failureRetryAction: String? = null
    var failureReasonCmDownload: String? = null
    var failureReasonCmParsing: String? = null
    var failureReasonManufacturerParamsParsing: String? = null
    var failureReasonParamParsing: String? = null
    reader.beginObject()
    // If a name appears twice, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a known name throws straight away, naming the property, and does not
        // fall through to the missing-property check.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> selectedModelTitle =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selectedModelTitle",
            "selectedModelTitle", reader)
        2 -> renlevikKitPlaceholder =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renlevikKitPlaceholder",
            "renlevikKitPlaceholder", reader)
        3 -> produceAction =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("produceAction",
            "produceAction", reader)
        4 -> failureTitle =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("failureTitle", "failureTitle", reader)
        5 -> failureRetryAction =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("failureRetryAction",
            "failureRetryAction", reader)
        6 -> failureReasonCmDownload =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("failureReasonCmDownload",
            "failureReasonCmDownload", reader)
        7 -> failureReasonCmParsing =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("failureReasonCmParsing",
            "failureReasonCmParsing", reader)
        8 -> failureReasonManufacturerParamsParsing =
            stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("failureReasonManufacturerParamsParsing",
            "failureReasonManufacturerParamsParsing", reader)
        9 -> failureReasonParamParsing =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("failureReasonParamParsing",
            "failureReasonParamParsing", reader)
        else -> {
          // Names not in the options table are consumed with their values and ignored, so extra
          // keys do not fail the parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so an empty object {} fails on "title" first, even though
    // the other nine properties are also absent.
    return Strings.Production.ProductionSummary(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        selectedModelTitle = selectedModelTitle ?: throw Util.missingProperty("selectedModelTitle",
            "selectedModelTitle", reader),
        renlevikKitPlaceholder = renlevikKitPlaceholder ?:
            throw Util.missingProperty("renlevikKitPlaceholder", "renlevikKitPlaceholder", reader),
        produceAction = produceAction ?: throw Util.missingProperty("produceAction",
            "produceAction", reader),
        failureTitle = failureTitle ?: throw Util.missingProperty("failureTitle", "failureTitle",
            reader),
        failureRetryAction = failureRetryAction ?:
            throw Util.missingProperty("failureRetryAction", "failureRetryAction", reader),
        failureReasonCmDownload = failureReasonCmDownload ?:
            throw Util.missingProperty("failureReasonCmDownload", "failureReasonCmDownload", reader),
        failureReasonCmParsing = failureReasonCmParsing ?:
            throw Util.missingProperty("failureReasonCmParsing", "failureReasonCmParsing", reader),
        failureReasonManufacturerParamsParsing = failureReasonManufacturerParamsParsing ?:
            throw Util.missingProperty("failureReasonManufacturerParamsParsing",
            "failureReasonManufacturerParamsParsing", reader),
        failureReasonParamParsing = failureReasonParamParsing ?:
            throw Util.missingProperty("failureReasonParamParsing", "failureReasonParamParsing",
            reader)
    )
  }

  /**
   * Every property is written on each call, and none are skipped or omitted.
   */
  public override fun toJson(writer: JsonWriter, value_: Strings.Production.ProductionSummary?) {
    if (value_ == null) {
      // To write a nullable value, callers wrap this adapter with nullSafe(), which handles null
      // before this method runs.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("selectedModelTitle")
    stringAdapter.toJson(writer, value_.selectedModelTitle)
    writer.name("renlevikKitPlaceholder")
    stringAdapter.toJson(writer, value_.renlevikKitPlaceholder)
    writer.name("produceAction")
    stringAdapter.toJson(writer, value_.produceAction)
    writer.name("failureTitle")
    stringAdapter.toJson(writer, value_.failureTitle)
    writer.name("failureRetryAction")
    stringAdapter.toJson(writer, value_.failureRetryAction)
    writer.name("failureReasonCmDownload")
    stringAdapter.toJson(writer, value_.failureReasonCmDownload)
    writer.name("failureReasonCmParsing")
    stringAdapter.toJson(writer, value_.failureReasonCmParsing)
    writer.name("failureReasonManufacturerParamsParsing")
    stringAdapter.toJson(writer, value_.failureReasonManufacturerParamsParsing)
    writer.name("failureReasonParamParsing")
    stringAdapter.toJson(writer, value_.failureReasonParamParsing)
    writer.endObject()
  }
}
