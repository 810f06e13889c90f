/*
 * Reads and writes an EventData.Cm as a JSON object with four properties. Each value goes to an
 * adapter that the Moshi instance supplies once, at construction. fromJson accepts the names in
 * any order and skips unknown ones. Only after the closing brace does it check that writtenCm and
 * deviceType were present. toJson writes the four names in a fixed order.
 */
package com.renlevik.diagnostics.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
internal class EventData_CmJsonAdapter(moshi: Moshi) : JsonAdapter<EventData.Cm>() {
  /**
   * Each name's position in this list is the number selectName returns, so reordering it means
   * reordering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("currentCm", "writtenCm",
      "deviceType", "parameters")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "currentCm")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "writtenCm")

  private val deviceTypeAdapter: JsonAdapter<DeviceType> = moshi.adapter(DeviceType::class.java,
      emptySet(), "deviceType")

  private val nullableListOfParameterAdapter: JsonAdapter<List<EventData.Parameter>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EventData.Parameter::class.java),
      emptySet(), "parameters")

  /**
   * A capacity of 34 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 12 for "EventData.Cm" and 1 for ")".
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("EventData.Cm").append(')') }

  override fun fromJson(reader: JsonReader): EventData.Cm {
    var currentCm: String? = null
    var writtenCm: String? = null
    var deviceType: DeviceType? = null
    var parameters: List<EventData.Parameter>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> currentCm = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null fails here at once. If a name repeats, the last value wins,
        // because each branch simply reassigns its local.
        1 -> writtenCm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("writtenCm",
            "writtenCm", reader)
        2 -> deviceType = deviceTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "deviceType", "deviceType", reader)
        3 -> parameters = nullableListOfParameterAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EventData.Cm(
        currentCm = currentCm,
        writtenCm = writtenCm ?: throw Util.missingProperty("writtenCm", "writtenCm", reader),
        deviceType = deviceType ?: throw Util.missingProperty("deviceType", "deviceType", reader),
        parameters = parameters
    )
  }

  override fun toJson(writer: JsonWriter, value_: EventData.Cm?) {
    // This method always opens an object, so a null value has to be handled by a nullSafe wrapper
    // before it reaches here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currentCm")
    nullableStringAdapter.toJson(writer, value_.currentCm)
    writer.name("writtenCm")
    stringAdapter.toJson(writer, value_.writtenCm)
    writer.name("deviceType")
    deviceTypeAdapter.toJson(writer, value_.deviceType)
    writer.name("parameters")
    nullableListOfParameterAdapter.toJson(writer, value_.parameters)
    writer.endObject()
  }
}
