/*
 * Converts a Strings.FirmwareUpdater.Status to and from a JSON object of eight string fields using
 * Moshi. Reading matches each key against a fixed name table, hands every value to one shared
 * String adapter, collects the results in local nullable variables, and builds the Status only
 * after the object closes. Writing emits the same eight keys in a fixed order. Neither direction
 * accepts null without wrapping the adapter in nullSafe().
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class Strings_FirmwareUpdater_StatusJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Strings.FirmwareUpdater.Status>() {
  /**
   * The position of each name here must match the when branches in fromJson, because selectName
   * returns that index: "setup" yields 4, and any name not in the table yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("failureSwParsing",
      "failureInvalidMetadata", "failureMetadataMismatch", "failureCommunication", "setup",
      "running", "uploadSuccess", "completed")

  /**
   * One adapter serves all eight properties, since each is a plain String with no qualifier
   * annotations.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "failureSwParsing")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("Strings.FirmwareUpdater.Status").append(')') }

  /**
   * Expects the reader to be at the start of an object. If a key appears twice, the later value
   * overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): Strings.FirmwareUpdater.Status {
    var failureSwParsing: String? = null
    var failureInvalidMetadata: String? = null
    var failureMetadataMismatch: String? = null
    var failureCommunication: String? = null
    var setup: String? = null
    var running: String? = null
    var uploadSuccess: String? = null
    var completed: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unrecognised keys are skipped together with their values, so extra fields in the input do
      // not cause a failure.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null throws immediately instead of being stored, so a non-null local
        // always holds a real string.
        0 -> failureSwParsing = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("failureSwParsing", "failureSwParsing", reader)

        1 -> failureInvalidMetadata = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("failureInvalidMetadata", "failureInvalidMetadata", reader)

        2 -> failureMetadataMismatch = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("failureMetadataMismatch", "failureMetadataMismatch", reader)

        3 -> failureCommunication = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("failureCommunication", "failureCommunication", reader)

        4 -> setup = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("setup", "setup", reader)

        5 -> running = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("running", "running", reader)

        6 -> uploadSuccess = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("uploadSuccess", "uploadSuccess", reader)

        7 -> completed = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("completed", "completed", reader)

      }
    }
    // Any of the eight keys still unset at this point throws missingProperty. Arguments are
    // checked in the listed order, so the first absent name in that order is the one reported.
    reader.endObject()
    return Strings.FirmwareUpdater.Status(
        failureSwParsing = failureSwParsing ?: throw
            Util.missingProperty("failureSwParsing", "failureSwParsing", reader),
        failureInvalidMetadata = failureInvalidMetadata ?: throw
            Util.missingProperty("failureInvalidMetadata", "failureInvalidMetadata", reader),
        failureMetadataMismatch = failureMetadataMismatch ?: throw
            Util.missingProperty("failureMetadataMismatch", "failureMetadataMismatch", reader),
        failureCommunication = failureCommunication ?: throw
            Util.missingProperty("failureCommunication", "failureCommunication", reader),
        setup = setup ?: throw Util.missingProperty("setup", "setup", reader),
        running = running ?: throw Util.missingProperty("running", "running", reader),
        uploadSuccess = uploadSuccess ?: throw
            Util.missingProperty("uploadSuccess", "uploadSuccess", reader), completed = completed
            ?: throw Util.missingProperty("completed", "completed", reader)
    )
  }

  /**
   * Keys are written in the same order as the options table, and all eight are always present in
   * the output.
   */
  override fun toJson(writer: JsonWriter, value_: Strings.FirmwareUpdater.Status?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("failureSwParsing")
    stringAdapter.toJson(writer, value_.failureSwParsing)
    writer.name("failureInvalidMetadata")
    stringAdapter.toJson(writer, value_.failureInvalidMetadata)
    writer.name("failureMetadataMismatch")
    stringAdapter.toJson(writer, value_.failureMetadataMismatch)
    writer.name("failureCommunication")
    stringAdapter.toJson(writer, value_.failureCommunication)
    writer.name("setup")
    stringAdapter.toJson(writer, value_.setup)
    writer.name("running")
    stringAdapter.toJson(writer, value_.running)
    writer.name("uploadSuccess")
    stringAdapter.toJson(writer, value_.uploadSuccess)
    writer.name("completed")
    stringAdapter.toJson(writer, value_.completed)
    writer.endObject()
  }
}
