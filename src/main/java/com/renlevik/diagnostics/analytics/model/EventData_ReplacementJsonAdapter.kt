/*
 * Reads and writes EventData.Replacement as a flat JSON object through Moshi. Four shared child
 * adapters, built once in the constructor, convert the individual values. fromJson collects up to
 * ten known keys into nullable locals and then checks that the eight required ones were seen.
 * toJson emits every key in a fixed order.
 */
package com.renlevik.diagnostics.analytics.model

import com.renlevik.diagnostics.analytics.model.EventData.Parameter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class EventData_ReplacementJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EventData.Replacement>() {
  /**
   * The capacity 43 is the length of the result: 21 for the prefix, 21 for "EventData.Replacement"
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("EventData.Replacement").append(')')
    }

  /**
   * The position in this list is the index that selectName returns, so the branches 0 to 9 in
   * fromJson depend on this order staying unchanged.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("manufacturerId", "manufacturerName", "modelId",
      "modelName", "renlevikKitId", "renlevikKitName", "motorSw", "motorCm", "motorParameters",
      "originalSerialNumber")

  /**
   * This one adapter is shared by the two optional strings, motorSw and originalSerialNumber.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "motorSw")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "manufacturerId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "manufacturerName")

  private val listOfParameterAdapter: JsonAdapter<List<Parameter>> =
      moshi.adapter<List<Parameter>>(Types.newParameterizedType(List::class.java,
      Parameter::class.java), emptySet(), "motorParameters")

  /**
   * Keys may arrive in any order, and unknown keys are ignored. The result is built only after
   * endObject, so its checks see the complete object.
   */
  public override fun fromJson(reader: JsonReader): EventData.Replacement {
    var manufacturerId: Long? = null
    var manufacturerName: String? = null
    var modelId: Long? = null
    var modelName: String? = null
    var renlevikKitId: Long? = null
    var renlevikKitName: String? = null
    var motorSw: String? = null
    var motorCm: String? = null
    var motorParameters: List<Parameter>? = null
    var originalSerialNumber: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null on a required field throws unexpectedNull at this point instead of
        // leaving the slot empty.
        0 -> manufacturerId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manufacturerId", "manufacturerId", reader)
        1 -> manufacturerName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manufacturerName", "manufacturerName", reader)
        2 -> modelId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelId", "modelId", reader)
        3 -> modelName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelName", "modelName", reader)
        4 -> renlevikKitId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renlevikKitId", "renlevikKitId", reader)
        5 -> renlevikKitName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renlevikKitName", "renlevikKitName", reader)
        6 -> motorSw = nullableStringAdapter.fromJson(reader)
        7 -> motorCm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("motorCm", "motorCm", reader)
        8 -> motorParameters = listOfParameterAdapter.fromJson(reader) ?: throw Util.unexpectedNull("motorParameters", "motorParameters", reader)
        // originalSerialNumber is optional, so null or absence both leave it null without an
        // error.
        9 -> originalSerialNumber = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the entire value, however deeply nested, so the reader stays
          // aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each required local that is still null means its key never appeared. For example, input
    // without modelId passes the loop and then throws missingProperty for modelId.
    return EventData.Replacement(
        manufacturerId = manufacturerId ?: throw Util.missingProperty("manufacturerId",
            "manufacturerId", reader),
        manufacturerName = manufacturerName ?: throw Util.missingProperty("manufacturerName",
            "manufacturerName", reader),
        modelId = modelId ?: throw Util.missingProperty("modelId", "modelId", reader),
        modelName = modelName ?: throw Util.missingProperty("modelName", "modelName", reader),
        renlevikKitId = renlevikKitId ?: throw Util.missingProperty("renlevikKitId", "renlevikKitId", reader),
        renlevikKitName = renlevikKitName ?: throw Util.missingProperty("renlevikKitName", "renlevikKitName",
            reader),
        motorSw = motorSw,
        motorCm = motorCm ?: throw Util.missingProperty("motorCm", "motorCm", reader),
        motorParameters = motorParameters ?: throw Util.missingProperty("motorParameters",
            "motorParameters", reader),
        originalSerialNumber = originalSerialNumber
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EventData.Replacement?) {
    // Null is rejected here instead of being written; nullSafe is the wrapper that turns it into a
    // JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written under its own key in a fixed order, whatever order fromJson
    // accepted.
    writer.beginObject()
    writer.name("manufacturerId")
    longAdapter.toJson(writer, value_.manufacturerId)
    writer.name("manufacturerName")
    stringAdapter.toJson(writer, value_.manufacturerName)
    writer.name("modelId")
    longAdapter.toJson(writer, value_.modelId)
    writer.name("modelName")
    stringAdapter.toJson(writer, value_.modelName)
    writer.name("renlevikKitId")
    longAdapter.toJson(writer, value_.renlevikKitId)
    writer.name("renlevikKitName")
    stringAdapter.toJson(writer, value_.renlevikKitName)
    writer.name("motorSw")
    nullableStringAdapter.toJson(writer, value_.motorSw)
    writer.name("motorCm")
    stringAdapter.toJson(writer, value_.motorCm)
    writer.name("motorParameters")
    listOfParameterAdapter.toJson(writer, value_.motorParameters)
    // A null serial number is passed to the writer as null; the writer's serializeNulls setting
    // decides whether the key is kept.
    writer.name("originalSerialNumber")
    nullableStringAdapter.toJson(writer, value_.originalSerialNumber)
    writer.endObject()
  }
}
