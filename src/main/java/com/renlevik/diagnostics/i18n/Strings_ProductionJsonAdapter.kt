/*
 * Converts a Strings.Production to and from a JSON object with seven nested sections, each its own
 * Strings.Production type. Each section has its own adapter, taken from the Moshi instance when
 * this adapter is built. fromJson hands the reader to that adapter whenever selectName matches the
 * section's key. Sections are kept in nullable locals until the object closes, and then all seven
 * are required. toJson reverses this, passing each section to the same adapter in the order of
 * options.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
public class Strings_ProductionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Strings.Production>() {
  /**
   * selectName returns a position in this list, 0 for modelList through 6 for produce, and
   * fromJson's when branches rely on that exact order; -1 means an unlisted name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("modelList",
      "archivedModelList",
      "kitList",
      "modelDetails",
      "breadcrumb",
      "productionSummary",
      "produce")

  /**
   * Adapter lookup happens once per instance in the constructor rather than on every read or
   * write; the trailing string only labels the lookup.
   */
  private val modelListAdapter: JsonAdapter<Strings.Production.ModelList> =
      moshi.adapter(Strings.Production.ModelList::class.java, emptySet(), "modelList")

  private val archivedModelListAdapter: JsonAdapter<Strings.Production.ArchivedModelList> =
      moshi.adapter(Strings.Production.ArchivedModelList::class.java, emptySet(),
      "archivedModelList")

  private val kitListAdapter: JsonAdapter<Strings.Production.KitList> =
      moshi.adapter(Strings.Production.KitList::class.java, emptySet(), "kitList")

  private val modelDetailsAdapter: JsonAdapter<Strings.Production.ModelDetails> =
      moshi.adapter(Strings.Production.ModelDetails::class.java, emptySet(), "modelDetails")

  private val breadcrumbAdapter: JsonAdapter<Strings.Production.Breadcrumb> =
      moshi.adapter(Strings.Production.Breadcrumb::class.java, emptySet(), "breadcrumb")

  private val productionSummaryAdapter: JsonAdapter<Strings.Production.ProductionSummary> =
      moshi.adapter(Strings.Production.ProductionSummary::class.java, emptySet(),
      "productionSummary")

  private val produceAdapter: JsonAdapter<Strings.Production.Produce> =
      moshi.adapter(Strings.Production.Produce::class.java, emptySet(), "produce")

  override fun fromJson(reader: JsonReader): Strings.Production {
    // Null in these locals means the section has not been seen yet; if a key repeats, the later
    // value replaces the earlier one.
    var modelList: Strings.Production.ModelList? = null
    var archivedModelList: Strings.Production.ArchivedModelList? = null
    var kitList: Strings.Production.KitList? = null
    var modelDetails: Strings.Production.ModelDetails? = null
    var breadcrumb: Strings.Production.Breadcrumb? = null
    var productionSummary: Strings.Production.ProductionSummary? = null
    var produce: Strings.Production.Produce? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Each nested adapter consumes its section's whole JSON value, so the loop continues at
        // the next name; a JSON null section is rejected by unexpectedNull, which gets the key as
        // both property and JSON name.
        0 -> modelList = modelListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "modelList", "modelList", reader)
        1 -> archivedModelList = archivedModelListAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("archivedModelList", "archivedModelList", reader)
        2 -> kitList = kitListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kitList",
            "kitList", reader)
        3 -> modelDetails = modelDetailsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "modelDetails", "modelDetails", reader)
        4 -> breadcrumb = breadcrumbAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "breadcrumb", "breadcrumb", reader)
        5 -> productionSummary = productionSummaryAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("productionSummary", "productionSummary", reader)
        6 -> produce = produceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("produce",
            "produce", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value of an unrecognised key is consumed whole, so extra sections in the JSON are
          // ignored rather than failing the read.
          reader.skipValue()
        }
      }
    }
    // The object is closed before the required-section checks, so a missing section is reported
    // only after the whole object has been read.
    reader.endObject()
    // Checks run in declaration order: with both kitList and produce absent, missingProperty
    // reports kitList first and produce is never checked.
    return Strings.Production(
        modelList = modelList ?: throw Util.missingProperty("modelList", "modelList", reader),
        archivedModelList = archivedModelList ?: throw Util.missingProperty("archivedModelList",
            "archivedModelList", reader),
        kitList = kitList ?: throw Util.missingProperty("kitList", "kitList", reader),
        modelDetails = modelDetails ?: throw Util.missingProperty("modelDetails", "modelDetails",
            reader),
        breadcrumb = breadcrumb ?: throw Util.missingProperty("breadcrumb", "breadcrumb", reader),
        productionSummary = productionSummary ?: throw Util.missingProperty("productionSummary",
            "productionSummary", reader),
        produce = produce ?: throw Util.missingProperty("produce", "produce", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Strings.Production?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every section is written unconditionally, in the same order as options, so output always
    // carries all seven keys and fromJson can read it back.
    writer.beginObject()
    writer.name("modelList")
    modelListAdapter.toJson(writer, value_.modelList)
    writer.name("archivedModelList")
    archivedModelListAdapter.toJson(writer, value_.archivedModelList)
    writer.name("kitList")
    kitListAdapter.toJson(writer, value_.kitList)
    writer.name("modelDetails")
    modelDetailsAdapter.toJson(writer, value_.modelDetails)
    writer.name("breadcrumb")
    breadcrumbAdapter.toJson(writer, value_.breadcrumb)
    writer.name("productionSummary")
    productionSummaryAdapter.toJson(writer, value_.productionSummary)
    writer.name("produce")
    produceAdapter.toJson(writer, value_.produce)
    writer.endObject()
  }

  /**
   * Capacity 40 is the exact length: 21 for GeneratedJsonAdapter(, 18 for Strings.Production and 1
   * for the closing parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("Strings.Production").append(')') }
}
