/*
 * Converts the diagnostics string bundle to and from a JSON object with nine required keys. Three
 * keys hold plain strings and six hold nested sections. Each section is handled by its own
 * adapter, obtained once from the supplied Moshi instance at construction. Reading collects every
 * key in any order and builds the object only after the closing brace. Writing always emits all
 * nine keys in one fixed order.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.renlevik.diagnostics.i18n.Strings.Diagnostics
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
public class Strings_DiagnosticsJsonAdapter(moshi: Moshi) : JsonAdapter<Diagnostics>() {
  /**
   * Each name's position here is the index that selectName returns in fromJson, so reordering or
   * inserting a name shifts every branch of the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "actionGenerateReport",
      "actionReset", "shared", "motor", "battery", "checklist", "reportSummary", "pdf")

  /**
   * One adapter serves title, actionGenerateReport and actionReset, since all three are plain
   * strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val sharedAdapter: JsonAdapter<Diagnostics.Shared> =
      moshi.adapter(Diagnostics.Shared::class.java, emptySet(), "shared")

  private val motorAdapter: JsonAdapter<Diagnostics.Motor> =
      moshi.adapter(Diagnostics.Motor::class.java, emptySet(), "motor")

  private val batteryAdapter: JsonAdapter<Diagnostics.Battery> =
      moshi.adapter(Diagnostics.Battery::class.java, emptySet(), "battery")

  private val checklistAdapter: JsonAdapter<Diagnostics.Checklist> =
      moshi.adapter(Diagnostics.Checklist::class.java, emptySet(), "checklist")

  private val reportSummaryAdapter: JsonAdapter<Diagnostics.ReportSummary> =
      moshi.adapter(Diagnostics.ReportSummary::class.java, emptySet(), "reportSummary")

  private val pdfAdapter: JsonAdapter<Diagnostics.Pdf> =
      moshi.adapter(Diagnostics.Pdf::class.java, emptySet(), "pdf")

  /**
   * The capacity of 41 equals the length of the string built,
   * "GeneratedJsonAdapter(Strings.Diagnostics)".
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("Strings.Diagnostics").append(')') }

  /**
   * Keys may come in any order. A key that appears twice keeps its last value. Nothing is built
   * until the whole object has been read.
   */
  public override fun fromJson(reader: JsonReader): Diagnostics {
    var title: String? = null
    var actionGenerateReport: String? = null
    var actionReset: String? = null
    var shared: Diagnostics.Shared? = null
    var motor: Diagnostics.Motor? = null
    var battery: Diagnostics.Battery? = null
    var checklist: Diagnostics.Checklist? = null
    var reportSummary: Diagnostics.ReportSummary? = null
    var pdf: Diagnostics.Pdf? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means the key is not in options. Its value, nested or not, is skipped so
      // that the reader stays aligned on the next key.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A key present with an explicit JSON null fails at once with unexpectedNull. This is
        // separate from a key that is absent, which is caught after endObject.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> actionGenerateReport = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionGenerateReport", "actionGenerateReport", reader)
        2 -> actionReset = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionReset",
            "actionReset", reader)
        3 -> shared = sharedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shared", "shared",
            reader)
        4 -> motor = motorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("motor", "motor",
            reader)
        5 -> battery = batteryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("battery",
            "battery", reader)
        6 -> checklist = checklistAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checklist",
            "checklist", reader)
        7 -> reportSummary = reportSummaryAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("reportSummary", "reportSummary", reader)
        8 -> pdf = pdfAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pdf", "pdf", reader)
      }
    }
    reader.endObject()
    // A local still null here means its key never appeared. The checks run in argument order, so
    // an object containing only "title" fails on actionGenerateReport.
    return Diagnostics(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        actionGenerateReport = actionGenerateReport ?: throw Util.missingProperty("actionGenerateReport", "actionGenerateReport", reader),
        actionReset = actionReset ?: throw Util.missingProperty("actionReset", "actionReset",
            reader),
        shared = shared ?: throw Util.missingProperty("shared", "shared", reader),
        motor = motor ?: throw Util.missingProperty("motor", "motor", reader),
        battery = battery ?: throw Util.missingProperty("battery", "battery", reader),
        checklist = checklist ?: throw Util.missingProperty("checklist", "checklist", reader),
        reportSummary = reportSummary ?: throw Util.missingProperty("reportSummary", "reportSummary",
            reader),
        pdf = pdf ?: throw Util.missingProperty("pdf", "pdf", reader)
    )
  }

  /**
   * Null is refused here instead of being written as JSON null. Callers that need null output must
   * wrap this adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: Diagnostics?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // There is no null check per field, so every property is written through its own adapter, and
    // the output always has all nine keys in this order.
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("actionGenerateReport")
    stringAdapter.toJson(writer, value_.actionGenerateReport)
    writer.name("actionReset")
    stringAdapter.toJson(writer, value_.actionReset)
    writer.name("shared")
    sharedAdapter.toJson(writer, value_.shared)
    writer.name("motor")
    motorAdapter.toJson(writer, value_.motor)
    writer.name("battery")
    batteryAdapter.toJson(writer, value_.battery)
    writer.name("checklist")
    checklistAdapter.toJson(writer, value_.checklist)
    writer.name("reportSummary")
    reportSummaryAdapter.toJson(writer, value_.reportSummary)
    writer.name("pdf")
    pdfAdapter.toJson(writer, value_.pdf)
    writer.endObject()
  }
}
