/*
 * Converts a checklist of 34 localized text entries to and from a flat JSON object whose values
 * are all strings, using Moshi. The constructor takes a Moshi instance and obtains one String
 * adapter from it, which both directions share. fromJson walks the object's members in whatever
 * order they arrive. It matches each name against a prebuilt options table whose positions line up
 * with the numbered when branches. It builds a Checklist only after the closing brace, once every
 * key has been seen. toJson always writes all 34 keys in the table's order, so its output is
 * exactly the shape fromJson accepts.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.renlevik.diagnostics.i18n.Strings.Diagnostics.Checklist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Both fields are vals assigned once in the constructor. Each parse or write keeps its progress
 * only in local variables and the reader or writer passed in, so one adapter instance can be
 * reused for any number of calls.
 */
@StabilityInferred(parameters = 0)
public class Strings_Diagnostics_ChecklistJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Checklist>() {
  /**
   * The position of each name here is the number selectName returns, and the when branches in
   * fromJson depend on that. For example "title" is 0, "componentBattery" is 15 and
   * "actionOtherAssLevelCheck" is 33. Inserting or reordering a name without renumbering those
   * branches would store values in the wrong properties. Prebuilding the table lets the reader
   * match names without decoding each key into a new String.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "columnTitleComponents",
      "columnTitleActions", "columnTitleOk", "columnTitleNotOk", "columnTitleFixed",
      "componentDisplay", "actionDisplayPowerOnOff", "actionDisplayKeys",
      "actionDisplayFastening", "componentCtrlUnit", "actionCrtlUnitBikeOnOff",
      "actionCrtlUnitFastening", "actionCrtlUnitConnected", "actionCrtlUnitKeys",
      "componentBattery", "actionBatteryBikeOnOff", "actionBatteryFastening",
      "actionBatteryConnected", "componentBatteryRenlevik", "actionBatteryRenlevikSwUpdate",
      "actionBatteryRenlevikErrorsReset", "componentDriveUnit", "actionDriveUnitFastening",
      "actionDriveUnitFrameFastening", "actionDriveUnitPedalFastening",
      "actionDriveUnitConnected", "actionDriveUnitChain", "actionDriveUnitSpeedProbe",
      "actionDriveUnitSwUpdate", "actionDriveUnitErrorsReset", "componentOther",
      "actionOtherDiagnosticReport", "actionOtherAssLevelCheck")

  /**
   * A single String adapter with no qualifier annotations serves all 34 properties; the "title"
   * argument is only the field name handed to Moshi for its lookup. This adapter returns null when
   * the JSON value is null. That is why every read in fromJson is followed by an elvis that
   * throws.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * The capacity of 51 equals the exact result length: "GeneratedJsonAdapter(" is 21 characters,
   * "Strings.Diagnostics.Checklist" is 29 and the closing parenthesis is 1.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("Strings.Diagnostics.Checklist").append(')') }

  /**
   * Parses in a single forward pass. Each local starts as null, meaning the key has not been seen
   * yet, and fills in as matching keys arrive. If a key appears twice, the later value overwrites
   * the earlier one. Nothing is validated for presence until the whole object has been read.
   */
  public override fun fromJson(reader: JsonReader): Checklist {
    var title: String? = null
    var columnTitleComponents: String? = null
    var columnTitleActions: String? = null
    var columnTitleOk: String? = null
    var columnTitleNotOk: String? = null
    var columnTitleFixed: String? = null
    var componentDisplay: String? = null
    var actionDisplayPowerOnOff: String? = null
    var actionDisplayKeys: String? = null
    var actionDisplayFastening: String? = null
    var componentCtrlUnit: String? = null
    var actionCrtlUnitBikeOnOff: String? = null
    var actionCrtlUnitFastening: String? = null
    var actionCrtlUnitConnected: String? = null
    var actionCrtlUnitKeys: String? = null
    var componentBattery: String? = null
    var actionBatteryBikeOnOff: String? = null
    var actionBatteryFastening: String? = null
    var actionBatteryConnected: String? = null
    var componentBatteryRenlevik: String? = null
    var actionBatteryRenlevikSwUpdate: String? = null
    var actionBatteryRenlevikErrorsReset: String? = null
    var componentDriveUnit: String? = null
    var actionDriveUnitFastening: String? = null
    var actionDriveUnitFrameFastening: String? = null
    var actionDriveUnitPedalFastening: String? = null
    var actionDriveUnitConnected: String? = null
    var actionDriveUnitChain: String? = null
    var actionDriveUnitSpeedProbe: String? = null
    var actionDriveUnitSwUpdate: String? = null
    var actionDriveUnitErrorsReset: String? = null
    var componentOther: String? = null
    var actionOtherDiagnosticReport: String? = null
    var actionOtherAssLevelCheck: String? = null
    // beginObject fails with a JsonDataException unless the next token opens an object. A
    // top-level string or array is therefore rejected before any property is examined.
    reader.beginObject()
    // hasNext turns false at the object's closing brace. An empty object {} skips the loop
    // entirely and then fails in the constructor call, because title is still null.
    while (reader.hasNext()) {
      // selectName consumes the key and returns its index in options, or returns -1 for a name not
      // in the table. In the -1 case the name is left in place, so it can still be skipped
      // explicitly.
      when (reader.selectName(this.options)) {
        // An explicit JSON null is rejected right here rather than at the end. For example,
        // {"title": null} makes unexpectedNull throw a JsonDataException naming the property and
        // the reader's current path.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> columnTitleComponents = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("columnTitleComponents", "columnTitleComponents", reader)
        2 -> columnTitleActions = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("columnTitleActions", "columnTitleActions", reader)
        3 -> columnTitleOk = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("columnTitleOk", "columnTitleOk", reader)
        4 -> columnTitleNotOk = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("columnTitleNotOk", "columnTitleNotOk", reader)
        5 -> columnTitleFixed = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("columnTitleFixed", "columnTitleFixed", reader)
        6 -> componentDisplay = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("componentDisplay", "componentDisplay", reader)
        7 -> actionDisplayPowerOnOff = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionDisplayPowerOnOff", "actionDisplayPowerOnOff", reader)
        8 -> actionDisplayKeys = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionDisplayKeys", "actionDisplayKeys", reader)
        9 -> actionDisplayFastening = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionDisplayFastening", "actionDisplayFastening", reader)
        10 -> componentCtrlUnit = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("componentCtrlUnit", "componentCtrlUnit", reader)
        11 -> actionCrtlUnitBikeOnOff = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionCrtlUnitBikeOnOff", "actionCrtlUnitBikeOnOff", reader)
        12 -> actionCrtlUnitFastening = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionCrtlUnitFastening", "actionCrtlUnitFastening", reader)
        13 -> actionCrtlUnitConnected = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionCrtlUnitConnected", "actionCrtlUnitConnected", reader)
        14 -> actionCrtlUnitKeys = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionCrtlUnitKeys", "actionCrtlUnitKeys", reader)
        15 -> componentBattery = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("componentBattery", "componentBattery", reader)
        16 -> actionBatteryBikeOnOff = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionBatteryBikeOnOff", "actionBatteryBikeOnOff", reader)
        17 -> actionBatteryFastening = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionBatteryFastening", "actionBatteryFastening", reader)
        18 -> actionBatteryConnected = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionBatteryConnected", "actionBatteryConnected", reader)
        // Each branch below follows the same pattern as the ones above. The value is read with the
        // shared String adapter, stored in its local, and an explicit null fails immediately with
        // that property's own name.
        19 -> componentBatteryRenlevik = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("componentBatteryRenlevik", "componentBatteryRenlevik", reader)
        20 -> actionBatteryRenlevikSwUpdate = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionBatteryRenlevikSwUpdate", "actionBatteryRenlevikSwUpdate",
            reader)
        21 -> actionBatteryRenlevikErrorsReset = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionBatteryRenlevikErrorsReset", "actionBatteryRenlevikErrorsReset",
            reader)
        22 -> componentDriveUnit = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("componentDriveUnit", "componentDriveUnit", reader)
        23 -> actionDriveUnitFastening = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionDriveUnitFastening", "actionDriveUnitFastening", reader)
        24 -> actionDriveUnitFrameFastening = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionDriveUnitFrameFastening", "actionDriveUnitFrameFastening",
            reader)
        25 -> actionDriveUnitPedalFastening = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionDriveUnitPedalFastening", "actionDriveUnitPedalFastening",
            reader)
        26 -> actionDriveUnitConnected = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionDriveUnitConnected", "actionDriveUnitConnected", reader)
        27 -> actionDriveUnitChain = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionDriveUnitChain", "actionDriveUnitChain", reader)
        28 -> actionDriveUnitSpeedProbe = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionDriveUnitSpeedProbe", "actionDriveUnitSpeedProbe", reader)
        29 -> actionDriveUnitSwUpdate = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionDriveUnitSwUpdate", "actionDriveUnitSwUpdate", reader)
        30 -> actionDriveUnitErrorsReset = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionDriveUnitErrorsReset", "actionDriveUnitErrorsReset", reader)
        31 -> componentOther = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("componentOther", "componentOther", reader)
        32 -> actionOtherDiagnosticReport = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionOtherDiagnosticReport", "actionOtherDiagnosticReport", reader)
        // Index 33 is the last entry in options. Adding a key means appending it to options,
        // adding a branch here with the next index, a local above, a constructor argument below
        // and a write in toJson.
        33 -> actionOtherAssLevelCheck = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actionOtherAssLevelCheck", "actionOtherAssLevelCheck", reader)
        -1 -> {
          // Both calls are needed for an unrecognized key. skipName drops the key that selectName
          // left unconsumed, and skipValue discards its whole value, including any nested object
          // or array. Extra keys therefore never cause a parse failure.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consuming the closing brace leaves the reader positioned just past this object, so a caller
    // parsing an enclosing array or object can continue with the next token.
    reader.endObject()
    // Explicit nulls were already rejected in the loop, so any local still null here means its key
    // never appeared. missingProperty then throws a JsonDataException. With several keys absent,
    // the one reported is the first in this argument order; for instance, missing both
    // columnTitleOk and componentOther reports columnTitleOk.
    return Checklist(
      title = title ?: throw Util.missingProperty("title", "title", reader),
      columnTitleComponents = columnTitleComponents ?: throw
          Util.missingProperty("columnTitleComponents", "columnTitleComponents", reader),
      columnTitleActions = columnTitleActions ?: throw
          Util.missingProperty("columnTitleActions", "columnTitleActions", reader),
      columnTitleOk = columnTitleOk ?: throw Util.missingProperty("columnTitleOk", "columnTitleOk",
          reader),
      columnTitleNotOk = columnTitleNotOk ?: throw Util.missingProperty("columnTitleNotOk",
          "columnTitleNotOk", reader),
      columnTitleFixed = columnTitleFixed ?: throw Util.missingProperty("columnTitleFixed",
          "columnTitleFixed", reader),
      componentDisplay = componentDisplay ?: throw Util.missingProperty("componentDisplay",
          "componentDisplay", reader),
      actionDisplayPowerOnOff = actionDisplayPowerOnOff ?: throw
          Util.missingProperty("actionDisplayPowerOnOff", "actionDisplayPowerOnOff", reader),
      actionDisplayKeys = actionDisplayKeys ?: throw Util.missingProperty("actionDisplayKeys",
          "actionDisplayKeys", reader),
      actionDisplayFastening = actionDisplayFastening ?: throw
          Util.missingProperty("actionDisplayFastening", "actionDisplayFastening", reader),
      componentCtrlUnit = componentCtrlUnit ?: throw Util.missingProperty("componentCtrlUnit",
          "componentCtrlUnit", reader),
      actionCrtlUnitBikeOnOff = actionCrtlUnitBikeOnOff ?: throw
          Util.missingProperty("actionCrtlUnitBikeOnOff", "actionCrtlUnitBikeOnOff", reader),
      actionCrtlUnitFastening = actionCrtlUnitFastening ?: throw
          Util.missingProperty("actionCrtlUnitFastening", "actionCrtlUnitFastening", reader),
      actionCrtlUnitConnected = actionCrtlUnitConnected ?: throw
          Util.missingProperty("actionCrtlUnitConnected", "actionCrtlUnitConnected", reader),
      actionCrtlUnitKeys = actionCrtlUnitKeys ?: throw Util.missingProperty("actionCrtlUnitKeys",
          "actionCrtlUnitKeys", reader),
      componentBattery = componentBattery ?: throw Util.missingProperty("componentBattery",
          "componentBattery", reader),
      actionBatteryBikeOnOff = actionBatteryBikeOnOff ?: throw
          Util.missingProperty("actionBatteryBikeOnOff", "actionBatteryBikeOnOff", reader),
      actionBatteryFastening = actionBatteryFastening ?: throw
          Util.missingProperty("actionBatteryFastening", "actionBatteryFastening", reader),
      actionBatteryConnected = actionBatteryConnected ?: throw
          Util.missingProperty("actionBatteryConnected", "actionBatteryConnected", reader),
      componentBatteryRenlevik = componentBatteryRenlevik ?: throw
          Util.missingProperty("componentBatteryRenlevik", "componentBatteryRenlevik", reader),
      actionBatteryRenlevikSwUpdate = actionBatteryRenlevikSwUpdate ?: throw
          Util.missingProperty("actionBatteryRenlevikSwUpdate", "actionBatteryRenlevikSwUpdate", reader),
      actionBatteryRenlevikErrorsReset = actionBatteryRenlevikErrorsReset ?: throw
          Util.missingProperty("actionBatteryRenlevikErrorsReset", "actionBatteryRenlevikErrorsReset",
          reader),
      componentDriveUnit = componentDriveUnit ?: throw Util.missingProperty("componentDriveUnit",
          "componentDriveUnit", reader),
      actionDriveUnitFastening = actionDriveUnitFastening ?: throw
          Util.missingProperty("actionDriveUnitFastening", "actionDriveUnitFastening", reader),
      actionDriveUnitFrameFastening = actionDriveUnitFrameFastening ?: throw
          Util.missingProperty("actionDriveUnitFrameFastening", "actionDriveUnitFrameFastening",
          reader),
      actionDriveUnitPedalFastening = actionDriveUnitPedalFastening ?: throw
          Util.missingProperty("actionDriveUnitPedalFastening", "actionDriveUnitPedalFastening",
          reader),
      actionDriveUnitConnected = actionDriveUnitConnected ?: throw
          Util.missingProperty("actionDriveUnitConnected", "actionDriveUnitConnected", reader),
      actionDriveUnitChain = actionDriveUnitChain ?: throw
          Util.missingProperty("actionDriveUnitChain", "actionDriveUnitChain", reader),
      actionDriveUnitSpeedProbe = actionDriveUnitSpeedProbe ?: throw
          Util.missingProperty("actionDriveUnitSpeedProbe", "actionDriveUnitSpeedProbe", reader),
      actionDriveUnitSwUpdate = actionDriveUnitSwUpdate ?: throw
          Util.missingProperty("actionDriveUnitSwUpdate", "actionDriveUnitSwUpdate", reader),
      actionDriveUnitErrorsReset = actionDriveUnitErrorsReset ?: throw
          Util.missingProperty("actionDriveUnitErrorsReset", "actionDriveUnitErrorsReset", reader),
      componentOther = componentOther ?: throw Util.missingProperty("componentOther",
          "componentOther", reader),
      actionOtherDiagnosticReport = actionOtherDiagnosticReport ?: throw
          Util.missingProperty("actionOtherDiagnosticReport", "actionOtherDiagnosticReport", reader),
      actionOtherAssLevelCheck = actionOtherAssLevelCheck ?: throw
          Util.missingProperty("actionOtherAssLevelCheck", "actionOtherAssLevelCheck", reader),
    )
  }

  /**
   * Writes every property unconditionally, because all Checklist values reach the writer as
   * non-null strings. No key is ever omitted, so the output always satisfies the presence checks
   * in fromJson and round-trips through it.
   */
  public override fun toJson(writer: JsonWriter, value_: Checklist?) {
    // A null Checklist is refused rather than written as JSON null. Callers that need null support
    // wrap this adapter with nullSafe(), which handles null before delegating here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The keys below are written in the same order as the options table. fromJson does not depend
    // on that order, but keeping them aligned makes it easy to check that both lists hold the same
    // 34 names.
    writer.beginObject()
    writer.name("title")
    // Each value goes through the shared String adapter, so text with quotes, backslashes or
    // control characters is escaped by the writer rather than by this code.
    stringAdapter.toJson(writer, value_.title)
    writer.name("columnTitleComponents")
    stringAdapter.toJson(writer, value_.columnTitleComponents)
    writer.name("columnTitleActions")
    stringAdapter.toJson(writer, value_.columnTitleActions)
    writer.name("columnTitleOk")
    stringAdapter.toJson(writer, value_.columnTitleOk)
    writer.name("columnTitleNotOk")
    stringAdapter.toJson(writer, value_.columnTitleNotOk)
    writer.name("columnTitleFixed")
    stringAdapter.toJson(writer, value_.columnTitleFixed)
    writer.name("componentDisplay")
    stringAdapter.toJson(writer, value_.componentDisplay)
    writer.name("actionDisplayPowerOnOff")
    stringAdapter.toJson(writer, value_.actionDisplayPowerOnOff)
    writer.name("actionDisplayKeys")
    stringAdapter.toJson(writer, value_.actionDisplayKeys)
    writer.name("actionDisplayFastening")
    stringAdapter.toJson(writer, value_.actionDisplayFastening)
    writer.name("componentCtrlUnit")
    stringAdapter.toJson(writer, value_.componentCtrlUnit)
    writer.name("actionCrtlUnitBikeOnOff")
    stringAdapter.toJson(writer, value_.actionCrtlUnitBikeOnOff)
    writer.name("actionCrtlUnitFastening")
    stringAdapter.toJson(writer, value_.actionCrtlUnitFastening)
    writer.name("actionCrtlUnitConnected")
    stringAdapter.toJson(writer, value_.actionCrtlUnitConnected)
    writer.name("actionCrtlUnitKeys")
    stringAdapter.toJson(writer, value_.actionCrtlUnitKeys)
    writer.name("componentBattery")
    stringAdapter.toJson(writer, value_.componentBattery)
    writer.name("actionBatteryBikeOnOff")
    stringAdapter.toJson(writer, value_.actionBatteryBikeOnOff)
    writer.name("actionBatteryFastening")
    stringAdapter.toJson(writer, value_.actionBatteryFastening)
    writer.name("actionBatteryConnected")
    stringAdapter.toJson(writer, value_.actionBatteryConnected)
    writer.name("componentBatteryRenlevik")
    // The names here are literal strings, separate from the options table. Renaming a key in one
    // place but not the other would produce output that fromJson rejects as missing that property.
    stringAdapter.toJson(writer, value_.componentBatteryRenlevik)
    writer.name("actionBatteryRenlevikSwUpdate")
    stringAdapter.toJson(writer, value_.actionBatteryRenlevikSwUpdate)
    writer.name("actionBatteryRenlevikErrorsReset")
    stringAdapter.toJson(writer, value_.actionBatteryRenlevikErrorsReset)
    writer.name("componentDriveUnit")
    stringAdapter.toJson(writer, value_.componentDriveUnit)
    writer.name("actionDriveUnitFastening")
    stringAdapter.toJson(writer, value_.actionDriveUnitFastening)
    writer.name("actionDriveUnitFrameFastening")
    stringAdapter.toJson(writer, value_.actionDriveUnitFrameFastening)
    writer.name("actionDriveUnitPedalFastening")
    stringAdapter.toJson(writer, value_.actionDriveUnitPedalFastening)
    writer.name("actionDriveUnitConnected")
    stringAdapter.toJson(writer, value_.actionDriveUnitConnected)
    writer.name("actionDriveUnitChain")
    stringAdapter.toJson(writer, value_.actionDriveUnitChain)
    writer.name("actionDriveUnitSpeedProbe")
    stringAdapter.toJson(writer, value_.actionDriveUnitSpeedProbe)
    writer.name("actionDriveUnitSwUpdate")
    stringAdapter.toJson(writer, value_.actionDriveUnitSwUpdate)
    writer.name("actionDriveUnitErrorsReset")
    stringAdapter.toJson(writer, value_.actionDriveUnitErrorsReset)
    writer.name("componentOther")
    stringAdapter.toJson(writer, value_.componentOther)
    writer.name("actionOtherDiagnosticReport")
    stringAdapter.toJson(writer, value_.actionOtherDiagnosticReport)
    writer.name("actionOtherAssLevelCheck")
    stringAdapter.toJson(writer, value_.actionOtherAssLevelCheck)
    // Closing the object balances beginObject. Without it, the writer's nesting would stay open
    // and the emitted document would be incomplete.
    writer.endObject()
  }
}
