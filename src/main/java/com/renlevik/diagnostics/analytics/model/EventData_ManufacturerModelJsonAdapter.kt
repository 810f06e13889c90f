/*
 * Converts a ManufacturerModel to and from a JSON object using Moshi. Reading matches each key
 * against a fixed name table by position, keeps each value in its own nullable local, and builds
 * the model only after the object closes. Writing always emits all ten keys in the same order as
 * that table. The member adapters are fetched once from the Moshi given to the constructor, and
 * both directions share them.
 */
package com.renlevik.diagnostics.analytics.model

import com.renlevik.diagnostics.analytics.model.EventData.ManufacturerModel
import com.renlevik.diagnostics.analytics.model.EventData.ManufacturerModel.Action
import com.renlevik.diagnostics.analytics.model.EventData.Parameter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class EventData_ManufacturerModelJsonAdapter(moshi: Moshi) : JsonAdapter<ManufacturerModel>() {
  /**
   * Positions in this table are the indices that selectName returns, so they must line up with
   * branches 0 to 9 in fromJson. Reordering the names without renumbering the branches would put
   * values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action",
      "manufacturerId", "manufacturerName", "modelId", "modelName", "renlevikKitId",
      "renlevikKitName", "motorSw", "motorCm", "manufacturerParameters")

  private val actionAdapter: JsonAdapter<Action> = moshi.adapter(Action::class.java, emptySet(),
      "action")

  /**
   * One instance serves manufacturerId, modelId and renlevikKitId, just as stringAdapter serves
   * all five string fields.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "manufacturerId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "manufacturerName")

  /**
   * This is the only property that may stay null: a JSON null or an absent key leaves it null
   * instead of throwing.
   */
  private val nullableListOfParameterAdapter: JsonAdapter<List<Parameter>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Parameter::class.java), emptySet(),
      "manufacturerParameters")

  /**
   * The capacity of 49 is the exact length of the text: 21 characters for "GeneratedJsonAdapter(",
   * 27 for "EventData.ManufacturerModel" and 1 for ')'.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("EventData.ManufacturerModel").append(')') }

  /**
   * Each local starts as null, so null after the loop means the key never appeared. If a key
   * repeats, the later value overwrites the earlier one.
   */
  public override fun fromJson(reader: JsonReader): ManufacturerModel {
    var action: Action? = null
    var manufacturerId: Long? = null
    var manufacturerName: String? = null
    var modelId: Long? = null
    var modelName: String? = null
    var renlevikKitId: Long? = null
    var renlevikKitName: String? = null
    var motorSw: String? = null
    var motorCm: String? = null
    var manufacturerParameters: List<Parameter>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      // An explicit JSON null for a required field fails here at once, and unexpectedNull names
      // both the property and the JSON key.
      0 ->
          action = actionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action",
              reader)

      1 ->
          manufacturerId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manufacturerId",
              "manufacturerId", reader)

      2 ->
          manufacturerName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manufacturerName",
              "manufacturerName", reader)

      3 ->
          modelId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelId", "modelId",
              reader)

      4 ->
          modelName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelName",
              "modelName", reader)

      5 ->
          renlevikKitId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renlevikKitId",
              "renlevikKitId", reader)

      6 ->
          renlevikKitName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renlevikKitName",
              "renlevikKitName", reader)

      7 ->
          motorSw = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("motorSw", "motorSw",
              reader)

      8 ->
          motorCm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("motorCm", "motorCm",
              reader)

      // There is no null check here, so an explicit JSON null is stored as is.
      9 ->
          manufacturerParameters = nullableListOfParameterAdapter.fromJson(reader)
      -1 -> {
          // Unknown name, skip it.
        reader.skipName()
        // Both calls are needed. When the name is unknown, selectName leaves it unread, so
        // skipName consumes the key and skipValue consumes the whole value, including nested
        // arrays or objects.
        reader.skipValue()
      }
      }
    }
    // Required keys are checked only after the object closes. For example, input holding only
    // "action" passes the loop and then fails on manufacturerId.
    reader.endObject()
    // The checks run in argument order, so the first absent key in that order is the one reported.
    return ManufacturerModel(
        action = action ?: throw Util.missingProperty("action", "action", reader),
        manufacturerId = manufacturerId ?: throw Util.missingProperty("manufacturerId", "manufacturerId",
            reader),
        manufacturerName = manufacturerName ?: throw Util.missingProperty("manufacturerName",
            "manufacturerName", reader),
        modelId = modelId ?: throw Util.missingProperty("modelId", "modelId", reader),
        modelName = modelName ?: throw Util.missingProperty("modelName", "modelName", reader),
        renlevikKitId = renlevikKitId ?: throw Util.missingProperty("renlevikKitId", "renlevikKitId",
            reader),
        renlevikKitName = renlevikKitName ?: throw Util.missingProperty("renlevikKitName",
            "renlevikKitName", reader),
        motorSw = motorSw ?: throw Util.missingProperty("motorSw", "motorSw", reader),
        motorCm = motorCm ?: throw Util.missingProperty("motorCm", "motorCm", reader),
        manufacturerParameters = manufacturerParameters
    )
  }

  /**
   * A null model is rejected outright, and callers must wrap the adapter with nullSafe to write
   * nulls.
   */
  public override fun toJson(writer: JsonWriter, value_: ManufacturerModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    actionAdapter.toJson(writer, value_.action)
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
    stringAdapter.toJson(writer, value_.motorSw)
    writer.name("motorCm")
    stringAdapter.toJson(writer, value_.motorCm)
    writer.name("manufacturerParameters")
    nullableListOfParameterAdapter.toJson(writer, value_.manufacturerParameters)
    writer.endObject()
  }
}
