/*
 * Reads and writes an EventData.DiagnosticReport as a JSON object with two optional properties,
 * motor and battery. Their values go to the adapters Moshi supplies for the nested types. An
 * absent or null key leaves its property null, and unknown keys are skipped.
 */
package com.renlevik.diagnostics.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
internal class EventData_DiagnosticReportJsonAdapter(moshi: Moshi) :
    JsonAdapter<EventData.DiagnosticReport>() {
  private val options: JsonReader.Options = JsonReader.Options.of("motor", "battery")

  private val nullableMotorAdapter: JsonAdapter<EventData.DiagnosticReport.Motor?> =
      moshi.adapter(EventData.DiagnosticReport.Motor::class.java, emptySet(), "motor")

  private val nullableBatteryAdapter: JsonAdapter<EventData.DiagnosticReport.Battery?> =
      moshi.adapter(EventData.DiagnosticReport.Battery::class.java, emptySet(), "battery")

  /**
   * A capacity of 48 is 21 characters for "GeneratedJsonAdapter(", 26 for
   * "EventData.DiagnosticReport" and 1 for ")".
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("EventData.DiagnosticReport").append(')') }

  override fun fromJson(reader: JsonReader): EventData.DiagnosticReport {
    var motor: EventData.DiagnosticReport.Motor? = null
    var battery: EventData.DiagnosticReport.Battery? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is motor and 1 is battery, following the order given to options. -1 means a name
      // outside that list.
      when (reader.selectName(options)) {
        0 -> motor = nullableMotorAdapter.fromJson(reader)
        1 -> battery = nullableBatteryAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EventData.DiagnosticReport(
        motor = motor,
        battery = battery
    )
  }

  override fun toJson(writer: JsonWriter, value_: EventData.DiagnosticReport?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("motor")
    // Unless the writer serializes nulls, Moshi drops a name whose value is null, so a null motor
    // may be left out of the output.
    nullableMotorAdapter.toJson(writer, value_.motor)
    writer.name("battery")
    nullableBatteryAdapter.toJson(writer, value_.battery)
    writer.endObject()
  }
}
