/*
 * Converts an EventData.DiagnosticReport.Battery to and from a JSON object of twelve properties,
 * none of them required. Five adapters cover them, one per value type, and several properties
 * share the string, Int, Long and Float adapters. fromJson fills one local per property as names
 * arrive in any order and skips unknown names. It then builds the Battery with null for anything
 * absent. toJson writes all twelve names in the order listed in options.
 */
package com.renlevik.diagnostics.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
internal class EventData_DiagnosticReport_BatteryJsonAdapter(moshi: Moshi) :
    JsonAdapter<EventData.DiagnosticReport.Battery>() {
  /**
   * Each name's position is its selectName index, from productCode at 0 to totalEnergy at 11, and
   * the branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("productCode", "productName",
      "serial", "swPlm", "cmPlm", "activeErrors", "voltage", "stateOfCharge",
      "dischargeCycleCount", "minTemperature", "maxTemperature", "totalEnergy")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "productCode")

  /**
   * The parameterized List<String> type makes Moshi build a list adapter, so a JSON array of
   * strings becomes activeErrors.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "activeErrors")

  /**
   * javaObjectType requests the boxed Integer, whose adapter accepts a JSON null, whereas the
   * primitive int adapter would reject it. Long and Float below follow the same reasoning.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "voltage")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "dischargeCycleCount")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "minTemperature")

  /**
   * 56 is 21 characters for "GeneratedJsonAdapter(", 34 for "EventData.DiagnosticReport.Battery"
   * and 1 for ")".
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("EventData.DiagnosticReport.Battery").append(')') }

  override fun fromJson(reader: JsonReader): EventData.DiagnosticReport.Battery {
    var productCode: String? = null
    var productName: String? = null
    var serial: String? = null
    var swPlm: String? = null
    var cmPlm: String? = null
    var activeErrors: List<String>? = null
    var voltage: Int? = null
    var stateOfCharge: Int? = null
    var dischargeCycleCount: Long? = null
    var minTemperature: Float? = null
    var maxTemperature: Float? = null
    var totalEnergy: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // No branch throws on null, and a repeated name overwrites the earlier value, so any subset
      // of properties is accepted, even an empty object.
      when (reader.selectName(options)) {
        0 -> productCode = nullableStringAdapter.fromJson(reader)
        1 -> productName = nullableStringAdapter.fromJson(reader)
        2 -> serial = nullableStringAdapter.fromJson(reader)
        3 -> swPlm = nullableStringAdapter.fromJson(reader)
        4 -> cmPlm = nullableStringAdapter.fromJson(reader)
        5 -> activeErrors = nullableListOfStringAdapter.fromJson(reader)
        // Moshi's Int adapter throws for a number with a fraction or outside the Int range, so
        // voltage and stateOfCharge must be whole numbers that fit.
        6 -> voltage = nullableIntAdapter.fromJson(reader)
        7 -> stateOfCharge = nullableIntAdapter.fromJson(reader)
        8 -> dischargeCycleCount = nullableLongAdapter.fromJson(reader)
        9 -> minTemperature = nullableFloatAdapter.fromJson(reader)
        10 -> maxTemperature = nullableFloatAdapter.fromJson(reader)
        11 -> totalEnergy = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue after skipName moves the reader past the whole unknown value, nested objects
          // included, before the next hasNext check.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EventData.DiagnosticReport.Battery(
        productCode = productCode,
        productName = productName,
        serial = serial,
        swPlm = swPlm,
        cmPlm = cmPlm,
        activeErrors = activeErrors,
        voltage = voltage,
        stateOfCharge = stateOfCharge,
        dischargeCycleCount = dischargeCycleCount,
        minTemperature = minTemperature,
        maxTemperature = maxTemperature,
        totalEnergy = totalEnergy
    )
  }

  override fun toJson(writer: JsonWriter, value_: EventData.DiagnosticReport.Battery?) {
    // The object is always opened, so callers must wrap this adapter with nullSafe to write a null
    // Battery.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productCode")
    nullableStringAdapter.toJson(writer, value_.productCode)
    writer.name("productName")
    nullableStringAdapter.toJson(writer, value_.productName)
    writer.name("serial")
    nullableStringAdapter.toJson(writer, value_.serial)
    writer.name("swPlm")
    nullableStringAdapter.toJson(writer, value_.swPlm)
    writer.name("cmPlm")
    nullableStringAdapter.toJson(writer, value_.cmPlm)
    writer.name("activeErrors")
    nullableListOfStringAdapter.toJson(writer, value_.activeErrors)
    writer.name("voltage")
    nullableIntAdapter.toJson(writer, value_.voltage)
    writer.name("stateOfCharge")
    nullableIntAdapter.toJson(writer, value_.stateOfCharge)
    writer.name("dischargeCycleCount")
    nullableLongAdapter.toJson(writer, value_.dischargeCycleCount)
    writer.name("minTemperature")
    nullableFloatAdapter.toJson(writer, value_.minTemperature)
    writer.name("maxTemperature")
    nullableFloatAdapter.toJson(writer, value_.maxTemperature)
    writer.name("totalEnergy")
    nullableLongAdapter.toJson(writer, value_.totalEnergy)
    writer.endObject()
  }
}
