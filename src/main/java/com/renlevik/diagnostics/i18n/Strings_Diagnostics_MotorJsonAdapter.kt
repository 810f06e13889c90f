/*
 * Converts between a JSON object and a Strings.Diagnostics.Motor value using Moshi. When reading,
 * each known key is matched to a local variable, unknown keys are skipped, and the value is built
 * only after the whole object has been read. A key that is present but null causes an error, and
 * so does a required key that never appears. When writing, all 23 keys are emitted in one fixed
 * order. The two child adapters hold no per-call state, so fromJson and toJson can be called in
 * any order.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Twenty-two of the properties are plain strings and share one adapter. errorDescriptions is a
 * string-to-string map and has its own adapter.
 */
@StabilityInferred(parameters = 0)
class Strings_Diagnostics_MotorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Diagnostics.Motor>() {

  /**
   * The position of each name in this list is the number that selectName returns in fromJson. For
   * example, "errorDescriptions" is at position 21. Inserting, removing or reordering a name here
   * without changing the matching branch in fromJson sends values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "serialLabel",
    "deviceConfigTitle",
    "manufacturerLabel",
    "manufacturerModelLabel",
    "unknownParamNameLabel",
    "totalCircumferenceLabel",
    "lifetimeErrorsTitle",
    "odometerTotalLabel",
    "odometerLevel1Label",
    "odometerLevel2Label",
    "odometerLevel3Label",
    "odometerLevel4Label",
    "odometerLevelBoostLabel",
    "maxMotorTempLabel",
    "totalEnergyByLevelLabel",
    "totalEnergyByLevelEmpty",
    "level1Label",
    "level2Label",
    "level3Label",
    "level4Label",
    "levelBoostLabel",
    "errorDescriptions",
    "actionResetServiceAlert",
  )

  /**
   * Built once and reused for every string property. The third argument is the field name Moshi
   * puts in its error message if it cannot build the adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java, kotlin.collections.emptySet(), "serialLabel",
  )

  /**
   * The parameterized type asks Moshi for an adapter that reads and writes a JSON object whose
   * values are all strings.
   */
  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(
    Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
    kotlin.collections.emptySet(),
    "errorDescriptions",
  )

  /**
   * The initial capacity of 47 is the exact length of the result: "GeneratedJsonAdapter(" is 21
   * characters, the type name is 25 and the closing parenthesis is 1.
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("Strings.Diagnostics.Motor").append(')')
  }

  /**
   * Reads exactly one JSON object from the reader and returns a fully populated Motor, or throws.
   * Afterwards the reader is positioned just past the object's closing brace.
   */
  override fun fromJson(reader: JsonReader): Strings.Diagnostics.Motor {
    // Every local starts as null. After the loop, null means the key never appeared. An explicit
    // JSON null never reaches a local, because it throws inside the loop.
    var serialLabel: String? = null
    var deviceConfigTitle: String? = null
    var manufacturerLabel: String? = null
    var manufacturerModelLabel: String? = null
    var unknownParamNameLabel: String? = null
    var totalCircumferenceLabel: String? = null
    var lifetimeErrorsTitle: String? = null
    var odometerTotalLabel: String? = null
    var odometerLevel1Label: String? = null
    var odometerLevel2Label: String? = null
    var odometerLevel3Label: String? = null
    var odometerLevel4Label: String? = null
    var odometerLevelBoostLabel: String? = null
    var maxMotorTempLabel: String? = null
    var totalEnergyByLevelLabel: String? = null
    var totalEnergyByLevelEmpty: String? = null
    var level1Label: String? = null
    var level2Label: String? = null
    var level3Label: String? = null
    var level4Label: String? = null
    var levelBoostLabel: String? = null
    var errorDescriptions: Map<String, String>? = null
    var actionResetServiceAlert: String? = null

    // Throws if the next token is not the start of an object, for example an array or a bare
    // string.
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the key's position in options, or -1 for a key that is not listed. If a key
      // appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        // The elvis-throw separates a key that is present with a null value, reported here as
        // unexpectedNull, from a key that is absent, reported later as missingProperty.
        0 -> serialLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serialLabel", "serialLabel", reader)
        1 -> deviceConfigTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceConfigTitle", "deviceConfigTitle", reader)
        2 -> manufacturerLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manufacturerLabel", "manufacturerLabel", reader)
        3 -> manufacturerModelLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manufacturerModelLabel", "manufacturerModelLabel", reader)
        4 -> unknownParamNameLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unknownParamNameLabel", "unknownParamNameLabel", reader)
        5 -> totalCircumferenceLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalCircumferenceLabel", "totalCircumferenceLabel", reader)
        6 -> lifetimeErrorsTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lifetimeErrorsTitle", "lifetimeErrorsTitle", reader)
        7 -> odometerTotalLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("odometerTotalLabel", "odometerTotalLabel", reader)
        8 -> odometerLevel1Label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("odometerLevel1Label", "odometerLevel1Label", reader)
        9 -> odometerLevel2Label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("odometerLevel2Label", "odometerLevel2Label", reader)
        10 -> odometerLevel3Label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("odometerLevel3Label", "odometerLevel3Label", reader)
        11 -> odometerLevel4Label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("odometerLevel4Label", "odometerLevel4Label", reader)
        12 -> odometerLevelBoostLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("odometerLevelBoostLabel", "odometerLevelBoostLabel", reader)
        13 -> maxMotorTempLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxMotorTempLabel", "maxMotorTempLabel", reader)
        14 -> totalEnergyByLevelLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalEnergyByLevelLabel", "totalEnergyByLevelLabel", reader)
        15 -> totalEnergyByLevelEmpty = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalEnergyByLevelEmpty", "totalEnergyByLevelEmpty", reader)
        16 -> level1Label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level1Label", "level1Label", reader)
        17 -> level2Label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level2Label", "level2Label", reader)
        18 -> level3Label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level3Label", "level3Label", reader)
        19 -> level4Label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level4Label", "level4Label", reader)
        20 -> levelBoostLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("levelBoostLabel", "levelBoostLabel", reader)
        // A null in place of the whole map is rejected here, just as it is for the string fields.
        21 -> errorDescriptions = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorDescriptions", "errorDescriptions", reader)
        22 -> actionResetServiceAlert = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionResetServiceAlert", "actionResetServiceAlert", reader)
        -1 -> {
          // An unrecognised key is consumed before its value is skipped, so that the next hasNext
          // call sees the following key. Extra keys in the input are therefore tolerated and
          // dropped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace. This must happen before returning so that the caller's reader is
    // not left inside the object.
    reader.endObject()

    // Every property is required. For example, input that has all keys except "level3Label" reads
    // to the end without error and then throws missingProperty("level3Label", …) at this point.
    // Each check is evaluated in argument order, so only the first missing key in this list is
    // reported.
    return Strings.Diagnostics.Motor(
      serialLabel = serialLabel ?: throw Util.missingProperty("serialLabel", "serialLabel", reader),
      deviceConfigTitle = deviceConfigTitle ?: throw Util.missingProperty("deviceConfigTitle", "deviceConfigTitle", reader),
      manufacturerLabel = manufacturerLabel ?: throw Util.missingProperty("manufacturerLabel", "manufacturerLabel", reader),
      manufacturerModelLabel = manufacturerModelLabel ?: throw Util.missingProperty("manufacturerModelLabel", "manufacturerModelLabel", reader),
      unknownParamNameLabel = unknownParamNameLabel ?: throw Util.missingProperty("unknownParamNameLabel", "unknownParamNameLabel", reader),
      totalCircumferenceLabel = totalCircumferenceLabel ?: throw Util.missingProperty("totalCircumferenceLabel", "totalCircumferenceLabel", reader),
      lifetimeErrorsTitle = lifetimeErrorsTitle ?: throw Util.missingProperty("lifetimeErrorsTitle", "lifetimeErrorsTitle", reader),
      odometerTotalLabel = odometerTotalLabel ?: throw Util.missingProperty("odometerTotalLabel", "odometerTotalLabel", reader),
      odometerLevel1Label = odometerLevel1Label ?: throw Util.missingProperty("odometerLevel1Label", "odometerLevel1Label", reader),
      odometerLevel2Label = odometerLevel2Label ?: throw Util.missingProperty("odometerLevel2Label", "odometerLevel2Label", reader),
      odometerLevel3Label = odometerLevel3Label ?: throw Util.missingProperty("odometerLevel3Label", "odometerLevel3Label", reader),
      odometerLevel4Label = odometerLevel4Label ?: throw Util.missingProperty("odometerLevel4Label", "odometerLevel4Label", reader),
      odometerLevelBoostLabel = odometerLevelBoostLabel ?: throw Util.missingProperty("odometerLevelBoostLabel", "odometerLevelBoostLabel", reader),
      maxMotorTempLabel = maxMotorTempLabel ?: throw Util.missingProperty("maxMotorTempLabel", "maxMotorTempLabel", reader),
      totalEnergyByLevelLabel = totalEnergyByLevelLabel ?: throw Util.missingProperty("totalEnergyByLevelLabel", "totalEnergyByLevelLabel", reader),
      totalEnergyByLevelEmpty = totalEnergyByLevelEmpty ?: throw Util.missingProperty("totalEnergyByLevelEmpty", "totalEnergyByLevelEmpty", reader),
      level1Label = level1Label ?: throw Util.missingProperty("level1Label", "level1Label", reader),
      level2Label = level2Label ?: throw Util.missingProperty("level2Label", "level2Label", reader),
      level3Label = level3Label ?: throw Util.missingProperty("level3Label", "level3Label", reader),
      level4Label = level4Label ?: throw Util.missingProperty("level4Label", "level4Label", reader),
      levelBoostLabel = levelBoostLabel ?: throw Util.missingProperty("levelBoostLabel", "levelBoostLabel", reader),
      errorDescriptions = errorDescriptions ?: throw Util.missingProperty("errorDescriptions", "errorDescriptions", reader),
      actionResetServiceAlert = actionResetServiceAlert ?: throw Util.missingProperty("actionResetServiceAlert", "actionResetServiceAlert", reader),
    )
  }

  /**
   * Writes value_ as one JSON object. The value's own properties are non-null, so this method
   * writes no null entries of its own.
   */
  override fun toJson(writer: JsonWriter, value_: Strings.Diagnostics.Motor?) {
    // A null Motor is rejected outright instead of being written as JSON null. Callers that need
    // to write null must use the wrapper from nullSafe().
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    // The keys are written in the same order as options. That order does not matter to fromJson,
    // which accepts keys in any order.
    writer.beginObject()
    writer.name("serialLabel"); stringAdapter.toJson(writer, value_.serialLabel)
    writer.name("deviceConfigTitle"); stringAdapter.toJson(writer, value_.deviceConfigTitle)
    writer.name("manufacturerLabel"); stringAdapter.toJson(writer, value_.manufacturerLabel)
    writer.name("manufacturerModelLabel"); stringAdapter.toJson(writer, value_.manufacturerModelLabel)
    writer.name("unknownParamNameLabel"); stringAdapter.toJson(writer, value_.unknownParamNameLabel)
    writer.name("totalCircumferenceLabel"); stringAdapter.toJson(writer, value_.totalCircumferenceLabel)
    writer.name("lifetimeErrorsTitle"); stringAdapter.toJson(writer, value_.lifetimeErrorsTitle)
    writer.name("odometerTotalLabel"); stringAdapter.toJson(writer, value_.odometerTotalLabel)
    writer.name("odometerLevel1Label"); stringAdapter.toJson(writer, value_.odometerLevel1Label)
    writer.name("odometerLevel2Label"); stringAdapter.toJson(writer, value_.odometerLevel2Label)
    writer.name("odometerLevel3Label"); stringAdapter.toJson(writer, value_.odometerLevel3Label)
    writer.name("odometerLevel4Label"); stringAdapter.toJson(writer, value_.odometerLevel4Label)
    writer.name("odometerLevelBoostLabel"); stringAdapter.toJson(writer, value_.odometerLevelBoostLabel)
    writer.name("maxMotorTempLabel"); stringAdapter.toJson(writer, value_.maxMotorTempLabel)
    writer.name("totalEnergyByLevelLabel"); stringAdapter.toJson(writer, value_.totalEnergyByLevelLabel)
    writer.name("totalEnergyByLevelEmpty"); stringAdapter.toJson(writer, value_.totalEnergyByLevelEmpty)
    writer.name("level1Label"); stringAdapter.toJson(writer, value_.level1Label)
    writer.name("level2Label"); stringAdapter.toJson(writer, value_.level2Label)
    writer.name("level3Label"); stringAdapter.toJson(writer, value_.level3Label)
    writer.name("level4Label"); stringAdapter.toJson(writer, value_.level4Label)
    writer.name("levelBoostLabel"); stringAdapter.toJson(writer, value_.levelBoostLabel)
    // The map is written as a nested JSON object. fromJson reads that nested object back through
    // the same map adapter.
    writer.name("errorDescriptions"); mapOfStringStringAdapter.toJson(writer, value_.errorDescriptions)
    writer.name("actionResetServiceAlert"); stringAdapter.toJson(writer, value_.actionResetServiceAlert)
    // Closes the object opened above. Leaving it out would leave the writer in an unfinished
    // state.
    writer.endObject()
  }
}
