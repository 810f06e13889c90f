/*
 * Converts a Strings.FirmwareUpdater object to and from a JSON object with a single "status" key.
 * Its value is delegated to the adapter Moshi resolves for Strings.FirmwareUpdater.Status. Reading
 * skips other keys and fails if status is null or absent. Writing emits exactly the status key.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Strings_FirmwareUpdaterJsonAdapter(moshi: Moshi) :
    JsonAdapter<Strings.FirmwareUpdater>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  /**
   * How status itself is encoded is decided by the resolved Status adapter, not here.
   */
  private val statusAdapter: JsonAdapter<Strings.FirmwareUpdater.Status> =
      moshi.adapter(Strings.FirmwareUpdater.Status::class.java, emptySet(), "status")

  /**
   * 45 is the exact length of "GeneratedJsonAdapter(Strings.FirmwareUpdater)".
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("Strings.FirmwareUpdater").append(')') }

  override fun fromJson(reader: JsonReader): Strings.FirmwareUpdater {
    var status: Strings.FirmwareUpdater.Status? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> status = statusAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("status", "status", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object, or one with only unknown keys, reaches here with status still null and
    // throws missingProperty.
    return Strings.FirmwareUpdater(
            status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Strings.FirmwareUpdater?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
