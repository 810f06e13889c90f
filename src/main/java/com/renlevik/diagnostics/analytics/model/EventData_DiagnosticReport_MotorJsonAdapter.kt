/*
 * Converts EventData.DiagnosticReport.Motor to and from a JSON object through Moshi, reading every
 * one of its 26 keys as nullable. The constructor takes three delegate adapters (string, boxed
 * float, list of strings) from the given Moshi instance, and each delegate is shared by every key
 * of its type. fromJson matches each incoming key by its position in options, passes the value to
 * the matching delegate, and builds the Motor once the object closes. toJson writes the keys back
 * in the same fixed order. No key is required, so an empty object yields a Motor with every
 * property null.
 */
package com.renlevik.diagnostics.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EventData_DiagnosticReport_MotorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EventData.DiagnosticReport.Motor>() {
  /**
   * The position of each name is the index selectName returns, so it must stay in step with the
   * branches in fromJson. For example, "param29" sits at position 6, so its value lands in the 6
   * branch; inserting or reordering a name here shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "productCode", "serial", "swPlm", "cmPlm", "manufacturerName", "modelName", "param29",
      "param30", "param2", "param31", "totalCircumference", "param4", "odometerTotal",
      "odometerLevel1", "odometerLevel2", "odometerLevel3", "odometerLevel4",
      "odometerLevelBoost", "maxMotorTemp", "activeErrors", "lifetimeErrors",
      "totalEnergyLevel1", "totalEnergyLevel2", "totalEnergyLevel3", "totalEnergyLevel4",
      "totalEnergyLevelBoost")

  /**
   * The last argument only names a property for lookup error messages, here the first of the
   * twelve string keys that share this delegate.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "productCode")

  /**
   * javaObjectType requests the boxed java.lang.Float, so a JSON null comes back as null rather
   * than failing as it would for a primitive float.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "odometerTotal")

  /**
   * Types.newParameterizedType builds the List<String> type at runtime, because List::class.java
   * alone would lose the element type.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "activeErrors")

  /**
   * The capacity of 54 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 32 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("EventData.DiagnosticReport.Motor").append(')') }

  /**
   * Each local starts as null and stays null if its key never appears, and a key seen twice keeps
   * its last value because each branch simply reassigns it.
   */
  override fun fromJson(reader: JsonReader): EventData.DiagnosticReport.Motor {
    var productCode: String? = null
    var serial: String? = null
    var swPlm: String? = null
    var cmPlm: String? = null
    var manufacturerName: String? = null
    var modelName: String? = null
    var param29: String? = null
    var param30: String? = null
    var param2: String? = null
    var param31: String? = null
    var totalCircumference: String? = null
    var param4: String? = null
    var odometerTotal: Float? = null
    var odometerLevel1: Float? = null
    var odometerLevel2: Float? = null
    var odometerLevel3: Float? = null
    var odometerLevel4: Float? = null
    var odometerLevelBoost: Float? = null
    var maxMotorTemp: Float? = null
    var activeErrors: List<String>? = null
    var lifetimeErrors: List<String>? = null
    var totalEnergyLevel1: Float? = null
    var totalEnergyLevel2: Float? = null
    var totalEnergyLevel3: Float? = null
    var totalEnergyLevel4: Float? = null
    var totalEnergyLevelBoost: Float? = null
    // beginObject throws if the next token is not an object, so a top-level array or null fails
    // here instead of producing a Motor.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> productCode = nullableStringAdapter.fromJson(reader)
        1 -> serial = nullableStringAdapter.fromJson(reader)
        2 -> swPlm = nullableStringAdapter.fromJson(reader)
        3 -> cmPlm = nullableStringAdapter.fromJson(reader)
        4 -> manufacturerName = nullableStringAdapter.fromJson(reader)
        5 -> modelName = nullableStringAdapter.fromJson(reader)
        6 -> param29 = nullableStringAdapter.fromJson(reader)
        7 -> param30 = nullableStringAdapter.fromJson(reader)
        8 -> param2 = nullableStringAdapter.fromJson(reader)
        9 -> param31 = nullableStringAdapter.fromJson(reader)
        10 -> totalCircumference = nullableStringAdapter.fromJson(reader)
        11 -> param4 = nullableStringAdapter.fromJson(reader)
        12 -> odometerTotal = nullableFloatAdapter.fromJson(reader)
        13 -> odometerLevel1 = nullableFloatAdapter.fromJson(reader)
        14 -> odometerLevel2 = nullableFloatAdapter.fromJson(reader)
        15 -> odometerLevel3 = nullableFloatAdapter.fromJson(reader)
        16 -> odometerLevel4 = nullableFloatAdapter.fromJson(reader)
        17 -> odometerLevelBoost = nullableFloatAdapter.fromJson(reader)
        18 -> maxMotorTemp = nullableFloatAdapter.fromJson(reader)
        19 -> activeErrors = nullableListOfStringAdapter.fromJson(reader)
        20 -> lifetimeErrors = nullableListOfStringAdapter.fromJson(reader)
        21 -> totalEnergyLevel1 = nullableFloatAdapter.fromJson(reader)
        22 -> totalEnergyLevel2 = nullableFloatAdapter.fromJson(reader)
        23 -> totalEnergyLevel3 = nullableFloatAdapter.fromJson(reader)
        24 -> totalEnergyLevel4 = nullableFloatAdapter.fromJson(reader)
        25 -> totalEnergyLevelBoost = nullableFloatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested arrays or objects included, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    // The closing brace must be consumed before returning, so that an enclosing reader continues
    // at the correct token.
    reader.endObject()
    return EventData.DiagnosticReport.Motor(
        productCode = productCode,
        serial = serial,
        swPlm = swPlm,
        cmPlm = cmPlm,
        manufacturerName = manufacturerName,
        modelName = modelName,
        param29 = param29,
        param30 = param30,
        param2 = param2,
        param31 = param31,
        totalCircumference = totalCircumference,
        param4 = param4,
        odometerTotal = odometerTotal,
        odometerLevel1 = odometerLevel1,
        odometerLevel2 = odometerLevel2,
        odometerLevel3 = odometerLevel3,
        odometerLevel4 = odometerLevel4,
        odometerLevelBoost = odometerLevelBoost,
        maxMotorTemp = maxMotorTemp,
        activeErrors = activeErrors,
        lifetimeErrors = lifetimeErrors,
        totalEnergyLevel1 = totalEnergyLevel1,
        totalEnergyLevel2 = totalEnergyLevel2,
        totalEnergyLevel3 = totalEnergyLevel3,
        totalEnergyLevel4 = totalEnergyLevel4,
        totalEnergyLevelBoost = totalEnergyLevelBoost
    )
  }

  /**
   * Keys are written in the same order as options. A null property goes through its null-tolerant
   * delegate, and while the writer's serializeNulls setting is off, the key is dropped along with
   * the null.
   */
  override fun toJson(writer: JsonWriter, value_: EventData.DiagnosticReport.Motor?) {
    if (value_ == null) {
      // A null Motor is rejected outright; to write null, callers wrap this adapter with nullSafe,
      // which handles null before this method is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productCode")
    nullableStringAdapter.toJson(writer, value_.productCode)
    writer.name("serial")
    nullableStringAdapter.toJson(writer, value_.serial)
    writer.name("swPlm")
    nullableStringAdapter.toJson(writer, value_.swPlm)
    writer.name("cmPlm")
    nullableStringAdapter.toJson(writer, value_.cmPlm)
    writer.name("manufacturerName")
    nullableStringAdapter.toJson(writer, value_.manufacturerName)
    writer.name("modelName")
    nullableStringAdapter.toJson(writer, value_.modelName)
    writer.name("param29")
    nullableStringAdapter.toJson(writer, value_.param29)
    writer.name("param30")
    nullableStringAdapter.toJson(writer, value_.param30)
    writer.name("param2")
    nullableStringAdapter.toJson(writer, value_.param2)
    writer.name("param31")
    nullableStringAdapter.toJson(writer, value_.param31)
    writer.name("totalCircumference")
    nullableStringAdapter.toJson(writer, value_.totalCircumference)
    writer.name("param4")
    nullableStringAdapter.toJson(writer, value_.param4)
    writer.name("odometerTotal")
    nullableFloatAdapter.toJson(writer, value_.odometerTotal)
    writer.name("odometerLevel1")
    nullableFloatAdapter.toJson(writer, value_.odometerLevel1)
    writer.name("odometerLevel2")
    nullableFloatAdapter.toJson(writer, value_.odometerLevel2)
    writer.name("odometerLevel3")
    nullableFloatAdapter.toJson(writer, value_.odometerLevel3)
    writer.name("odometerLevel4")
    nullableFloatAdapter.toJson(writer, value_.odometerLevel4)
    writer.name("odometerLevelBoost")
    nullableFloatAdapter.toJson(writer, value_.odometerLevelBoost)
    writer.name("maxMotorTemp")
    nullableFloatAdapter.toJson(writer, value_.maxMotorTemp)
    writer.name("activeErrors")
    nullableListOfStringAdapter.toJson(writer, value_.activeErrors)
    writer.name("lifetimeErrors")
    nullableListOfStringAdapter.toJson(writer, value_.lifetimeErrors)
    writer.name("totalEnergyLevel1")
    nullableFloatAdapter.toJson(writer, value_.totalEnergyLevel1)
    writer.name("totalEnergyLevel2")
    nullableFloatAdapter.toJson(writer, value_.totalEnergyLevel2)
    writer.name("totalEnergyLevel3")
    nullableFloatAdapter.toJson(writer, value_.totalEnergyLevel3)
    writer.name("totalEnergyLevel4")
    nullableFloatAdapter.toJson(writer, value_.totalEnergyLevel4)
    writer.name("totalEnergyLevelBoost")
    nullableFloatAdapter.toJson(writer, value_.totalEnergyLevelBoost)
    writer.endObject()
  }
}
