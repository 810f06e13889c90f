/*
 * Converts EventData.Fw to and from a four-key JSON object through Moshi, where runningFw may be
 * null but newFw, deviceType and result are required. fromJson matches keys by their index in
 * options and checks the required values only after the closing brace, so the order of keys in the
 * input does not matter. toJson writes the four keys back in a fixed order.
 */
package com.renlevik.diagnostics.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EventData_FwJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EventData.Fw>() {
  /**
   * Indexes 0 to 3 here must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("runningFw", "newFw", "deviceType",
      "result")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "runningFw")

  /**
   * Resolves the same String type as the delegate above, but is typed non-null so that fromJson
   * can demand a value for newFw.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "newFw")

  /**
   * The JSON form of DeviceType and of Result is decided by whatever adapters the Moshi instance
   * resolves for them, not here.
   */
  private val deviceTypeAdapter: JsonAdapter<DeviceType> = moshi.adapter(DeviceType::class.java,
      emptySet(), "deviceType")

  private val resultAdapter: JsonAdapter<EventData.Fw.Result> =
      moshi.adapter(EventData.Fw.Result::class.java, emptySet(), "result")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("EventData.Fw").append(')') }

  override fun fromJson(reader: JsonReader): EventData.Fw {
    var runningFw: String? = null
    var newFw: String? = null
    var deviceType: DeviceType? = null
    var result: EventData.Fw.Result? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> runningFw = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for a required key fails at once through unexpectedNull, while an
        // absent key is caught later by missingProperty.
        1 -> newFw = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newFw", "newFw",
            reader)
        2 -> deviceType = deviceTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType",
            "deviceType", reader)
        3 -> result = resultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "result",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values are checked in the order newFw, deviceType, result. For example,
    // {"runningFw":null} fails with missingProperty naming newFw, even though all three required
    // keys are absent.
    return EventData.Fw(
        runningFw = runningFw,
        newFw = newFw ?: throw Util.missingProperty("newFw", "newFw", reader),
        deviceType = deviceType ?: throw Util.missingProperty("deviceType", "deviceType", reader),
        result = result ?: throw Util.missingProperty("result", "result", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: EventData.Fw?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("runningFw")
    nullableStringAdapter.toJson(writer, value_.runningFw)
    writer.name("newFw")
    stringAdapter.toJson(writer, value_.newFw)
    writer.name("deviceType")
    deviceTypeAdapter.toJson(writer, value_.deviceType)
    writer.name("result")
    resultAdapter.toJson(writer, value_.result)
    writer.endObject()
  }
}
