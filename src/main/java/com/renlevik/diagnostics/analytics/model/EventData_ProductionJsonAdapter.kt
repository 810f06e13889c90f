/*
 * Converts between JSON objects and EventData.Production values with Moshi. The constructor asks
 * the given Moshi for one adapter per distinct field type. fromJson and toJson hand each field's
 * value to those adapters and handle the object braces and key names themselves. fromJson reads
 * keys in any order into local slots and builds the value only after the object is closed, so a
 * missing required key is reported after the whole object has been consumed. toJson writes the
 * twelve keys in a fixed order.
 */
package com.renlevik.diagnostics.analytics.model

import com.renlevik.diagnostics.analytics.model.EventData.Parameter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class EventData_ProductionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EventData.Production>() {
  /**
   * The capacity 42 is the exact length of the result: 21 characters for the prefix, 20 for the
   * type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("EventData.Production").append(')')
    }

  /**
   * selectName returns a key's position in this list, so this order must match the indices 0 to 11
   * handled in fromJson; a name that is not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("manufacturerId", "manufacturerName", "modelId",
      "modelName", "renlevikKitId", "renlevikKitName", "motorSw", "motorCm", "motorParameters",
      "batterySerialNumber", "batterySw", "batteryCm")

  /**
   * This one adapter serves every optional string field (motorSw, batterySerialNumber, batterySw
   * and batteryCm), so a JSON null is accepted there.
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

  public override fun fromJson(reader: JsonReader): EventData.Production {
    // Each slot stays null until its key is read. A key that appears twice is simply overwritten,
    // so its last occurrence wins.
    var manufacturerId: Long? = null
    var manufacturerName: String? = null
    var modelId: Long? = null
    var modelName: String? = null
    var renlevikKitId: Long? = null
    var renlevikKitName: String? = null
    var motorSw: String? = null
    var motorCm: String? = null
    var motorParameters: List<Parameter>? = null
    var batterySerialNumber: String? = null
    var batterySw: String? = null
    var batteryCm: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required field given as an explicit JSON null fails here at once with its key name,
        // which is a different error from the key being absent.
        0 -> manufacturerId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manufacturerId", "manufacturerId", reader)
        1 -> manufacturerName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manufacturerName", "manufacturerName", reader)
        2 -> modelId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelId", "modelId", reader)
        3 -> modelName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelName", "modelName", reader)
        4 -> renlevikKitId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renlevikKitId", "renlevikKitId", reader)
        5 -> renlevikKitName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renlevikKitName", "renlevikKitName", reader)
        // Optional fields take the value as it is, so an explicit null and an absent key both end
        // up as null.
        6 -> motorSw = nullableStringAdapter.fromJson(reader)
        7 -> motorCm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("motorCm", "motorCm", reader)
        8 -> motorParameters = listOfParameterAdapter.fromJson(reader) ?: throw Util.unexpectedNull("motorParameters", "motorParameters", reader)
        9 -> batterySerialNumber = nullableStringAdapter.fromJson(reader)
        10 -> batterySw = nullableStringAdapter.fromJson(reader)
        11 -> batteryCm = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its whole value, including any nested object or array, are consumed,
          // so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required slot that is still null was never present in the input. For example, an object
    // lacking motorCm throws missingProperty for motorCm, while the four optional fields pass
    // through unchecked.
    return EventData.Production(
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
        batterySerialNumber = batterySerialNumber,
        batterySw = batterySw,
        batteryCm = batteryCm
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EventData.Production?) {
    // A null top-level value is refused rather than written; wrapping the adapter with nullSafe
    // makes it emit a JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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
    // A null optional value is handed to the writer as null; whether its key then appears in the
    // output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.motorSw)
    writer.name("motorCm")
    stringAdapter.toJson(writer, value_.motorCm)
    writer.name("motorParameters")
    listOfParameterAdapter.toJson(writer, value_.motorParameters)
    writer.name("batterySerialNumber")
    nullableStringAdapter.toJson(writer, value_.batterySerialNumber)
    writer.name("batterySw")
    nullableStringAdapter.toJson(writer, value_.batterySw)
    writer.name("batteryCm")
    nullableStringAdapter.toJson(writer, value_.batteryCm)
    writer.endObject()
  }
}
