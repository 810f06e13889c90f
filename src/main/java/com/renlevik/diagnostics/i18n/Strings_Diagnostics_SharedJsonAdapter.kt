/*
 * Converts a diagnostics shared-strings object to and from a JSON object with ten string fields,
 * using Moshi. fromJson matches each key against a fixed name table and reads its value through
 * one shared string adapter into a local. It builds the object only after the closing brace, so
 * every field must be present and non-null. toJson writes the same ten keys in the same order.
 * Beyond the name table and string adapter, both built once in the constructor, the adapter keeps
 * no state.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class Strings_Diagnostics_SharedJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Diagnostics.Shared>() {
  /**
   * selectName returns a name's position in this list, and that position picks the when branch in
   * fromJson: "swLabel" is at position 3 and goes to branch 3. Reordering this list without the
   * branches would put values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceInfoTitle",
      "deviceInfoProductCode", "deviceInfoProductName", "swLabel", "cmLabel",
      "activeErrorsTitle", "loadingError", "emptyErrors", "errorCodeLabel", "deviceStatsTitle")

  /**
   * Built once and shared by all ten fields, since each is a plain String with no qualifier
   * annotations (the empty set).
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "deviceInfoTitle")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("Strings.Diagnostics.Shared").append(')')
  }

  /**
   * Locals start as null so that a key the input never supplies can be told apart from one it did
   * supply.
   */
  override fun fromJson(reader: JsonReader): Strings.Diagnostics.Shared {
    var deviceInfoTitle: String? = null
    var deviceInfoProductCode: String? = null
    var deviceInfoProductName: String? = null
    var swLabel: String? = null
    var cmLabel: String? = null
    var activeErrorsTitle: String? = null
    var loadingError: String? = null
    var emptyErrors: String? = null
    var errorCodeLabel: String? = null
    var deviceStatsTitle: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key not in the table gives -1. Its name and whole value are skipped, so extra keys in
      // the input are ignored rather than rejected.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here at once instead of counting as absent. If a key appears
        // twice, the later value overwrites the earlier one.
        0 -> deviceInfoTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceInfoTitle", "deviceInfoTitle", reader)
        1 -> deviceInfoProductCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceInfoProductCode", "deviceInfoProductCode", reader)
        2 -> deviceInfoProductName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceInfoProductName", "deviceInfoProductName", reader)
        3 -> swLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("swLabel", "swLabel", reader)
        4 -> cmLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cmLabel", "cmLabel", reader)
        5 -> activeErrorsTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activeErrorsTitle", "activeErrorsTitle", reader)
        6 -> loadingError = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loadingError", "loadingError", reader)
        7 -> emptyErrors = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emptyErrors", "emptyErrors", reader)
        8 -> errorCodeLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCodeLabel", "errorCodeLabel", reader)
        9 -> deviceStatsTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceStatsTitle", "deviceStatsTitle", reader)
        else -> {
        }
      }
    }
    reader.endObject()
    // Missing fields are checked only after the whole object is read, so key order in the input
    // does not matter. If several are missing, the first in this constructor order is the one
    // reported.
    return Strings.Diagnostics.Shared(
        deviceInfoTitle = deviceInfoTitle ?: throw Util.missingProperty("deviceInfoTitle", "deviceInfoTitle", reader),
        deviceInfoProductCode = deviceInfoProductCode ?: throw Util.missingProperty("deviceInfoProductCode", "deviceInfoProductCode", reader),
        deviceInfoProductName = deviceInfoProductName ?: throw Util.missingProperty("deviceInfoProductName", "deviceInfoProductName", reader),
        swLabel = swLabel ?: throw Util.missingProperty("swLabel", "swLabel", reader),
        cmLabel = cmLabel ?: throw Util.missingProperty("cmLabel", "cmLabel", reader),
        activeErrorsTitle = activeErrorsTitle ?: throw Util.missingProperty("activeErrorsTitle", "activeErrorsTitle", reader),
        loadingError = loadingError ?: throw Util.missingProperty("loadingError", "loadingError", reader),
        emptyErrors = emptyErrors ?: throw Util.missingProperty("emptyErrors", "emptyErrors", reader),
        errorCodeLabel = errorCodeLabel ?: throw Util.missingProperty("errorCodeLabel", "errorCodeLabel", reader),
        deviceStatsTitle = deviceStatsTitle ?: throw Util.missingProperty("deviceStatsTitle", "deviceStatsTitle", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Strings.Diagnostics.Shared?) {
    // A null top-level value is refused rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table, and all ten are always written, so
    // the output reads back through fromJson without a missing-property error.
    writer.beginObject()
    writer.name("deviceInfoTitle")
    stringAdapter.toJson(writer, value_.deviceInfoTitle)
    writer.name("deviceInfoProductCode")
    stringAdapter.toJson(writer, value_.deviceInfoProductCode)
    writer.name("deviceInfoProductName")
    stringAdapter.toJson(writer, value_.deviceInfoProductName)
    writer.name("swLabel")
    stringAdapter.toJson(writer, value_.swLabel)
    writer.name("cmLabel")
    stringAdapter.toJson(writer, value_.cmLabel)
    writer.name("activeErrorsTitle")
    stringAdapter.toJson(writer, value_.activeErrorsTitle)
    writer.name("loadingError")
    stringAdapter.toJson(writer, value_.loadingError)
    writer.name("emptyErrors")
    stringAdapter.toJson(writer, value_.emptyErrors)
    writer.name("errorCodeLabel")
    stringAdapter.toJson(writer, value_.errorCodeLabel)
    writer.name("deviceStatsTitle")
    stringAdapter.toJson(writer, value_.deviceStatsTitle)
    writer.endObject()
  }
}
