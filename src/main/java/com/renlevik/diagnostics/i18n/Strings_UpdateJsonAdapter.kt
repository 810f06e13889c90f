/*
 * Converts Strings.Update to and from a JSON object whose 21 keys match the constructor parameters
 * one for one, using the Moshi instance passed in. Nested values go through adapters resolved once
 * at construction: one adapter shared by all 16 string properties, and one adapter each for the
 * FwUnavailableReason, Params, Running, Done and Failed values. fromJson holds each key's value in
 * a nullable local while it scans the object in any key order. Only after the object closes does
 * it build Strings.Update, so the result is all or nothing. toJson writes the same keys back in
 * one fixed order.
 */
package com.renlevik.diagnostics.i18n

import com.renlevik.diagnostics.i18n.Strings.Update.Done
import com.renlevik.diagnostics.i18n.Strings.Update.Failed
import com.renlevik.diagnostics.i18n.Strings.Update.FwUnavailableReason
import com.renlevik.diagnostics.i18n.Strings.Update.Params
import com.renlevik.diagnostics.i18n.Strings.Update.Running
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Resolves its nested adapters from the given Moshi instance once in the constructor, so each read
 * or write reuses them without looking them up again.
 */
class Strings_UpdateJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Update>() {
  /**
   * Positions in this list are the numbers selectName returns, so each when branch in fromJson
   * must match its key's index. For example, "params" is at index 17 and "failed" at 20. Inserting
   * or reordering a name here shifts every later index and sends values to the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "deviceModel",
      "currentFwVersionLabel", "currentCmVersionLabel", "currentFwInfoUnavailableLabel",
      "currentFwInfoUnavailableReason", "firmwareIsBrickedLabel", "fwUpdateAction",
      "parametersUpdateAction", "newFwTitle", "newFwVersionLabel", "newFwDateLabel",
      "newCmTitle", "newCmVersionLabel", "noUpdateNeededTitle", "noUpdateNeededLabelMotor",
      "noUpdateNeededLabelBattery", "params", "running", "done", "failed")

  /**
   * Used for all 16 string properties, not only title; the "title" argument is just the property
   * name passed along with the lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Resolved for currentFwInfoUnavailableReason, so the JSON form of that value is whatever the
   * Moshi instance provides for FwUnavailableReason.
   */
  private val fwUnavailableReasonAdapter: JsonAdapter<FwUnavailableReason> =
      moshi.adapter(FwUnavailableReason::class.java, emptySet(), "currentFwInfoUnavailableReason")

  /**
   * Params, Running, Done and Failed each get their own adapter, so how their nested JSON is read
   * and written is decided by those adapters, not here.
   */
  private val paramsAdapter: JsonAdapter<Params> = moshi.adapter(Params::class.java, emptySet(),
      "params")

  private val runningAdapter: JsonAdapter<Running> = moshi.adapter(Running::class.java, emptySet(),
      "running")

  private val doneAdapter: JsonAdapter<Done> = moshi.adapter(Done::class.java, emptySet(), "done")

  private val failedAdapter: JsonAdapter<Failed> = moshi.adapter(Failed::class.java, emptySet(),
      "failed")

  /**
   * The capacity of 36 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 14 for "Strings.Update" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("Strings.Update").append(')')
  }

  /**
   * Reads one JSON object and returns a fully filled Strings.Update, or throws. It throws when a
   * known key holds JSON null, when a required key never appears, or when a nested adapter fails.
   */
  override fun fromJson(reader: JsonReader): Strings.Update {
    // A null local means the key has not been seen yet. Because null inside the JSON is rejected
    // on read, null here can only mean the key was missing when the object ends.
    var title: String? = null
    var deviceModel: String? = null
    var currentFwVersionLabel: String? = null
    var currentCmVersionLabel: String? = null
    var currentFwInfoUnavailableLabel: String? = null
    var currentFwInfoUnavailableReason: FwUnavailableReason? = null
    var firmwareIsBrickedLabel: String? = null
    var fwUpdateAction: String? = null
    var parametersUpdateAction: String? = null
    var newFwTitle: String? = null
    var newFwVersionLabel: String? = null
    var newFwDateLabel: String? = null
    var newCmTitle: String? = null
    var newCmVersionLabel: String? = null
    var noUpdateNeededTitle: String? = null
    var noUpdateNeededLabelMotor: String? = null
    var noUpdateNeededLabelBattery: String? = null
    var params: Params? = null
    var running: Running? = null
    var done: Done? = null
    var failed: Failed? = null
    // The reader must be positioned at the start of an object; any other token makes beginObject
    // fail before any property is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName compares the next key against options and returns its index. It returns -1 when
      // the key is not in the list, and in that case the key has not been consumed yet.
      when (reader.selectName(options)) {
        // A key that appears more than once is read each time, and the last value overwrites the
        // earlier ones. A JSON null for the key throws at once rather than being treated as
        // absent.
        0 -> {
            // title
            title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                reader)
        }
        1 -> {
            // deviceModel
            deviceModel = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("deviceModel", "deviceModel", reader)
        }
        2 -> {
            // currentFwVersionLabel
            currentFwVersionLabel = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("currentFwVersionLabel", "currentFwVersionLabel", reader)
        }
        3 -> {
            // currentCmVersionLabel
            currentCmVersionLabel = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("currentCmVersionLabel", "currentCmVersionLabel", reader)
        }
        4 -> {
            // currentFwInfoUnavailableLabel
            currentFwInfoUnavailableLabel = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("currentFwInfoUnavailableLabel", "currentFwInfoUnavailableLabel",
                reader)
        }
        // Delegates the value to fwUnavailableReasonAdapter. Any failure it raises while reading
        // the value passes straight out of fromJson.
        5 -> {
            // currentFwInfoUnavailableReason
            currentFwInfoUnavailableReason = fwUnavailableReasonAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("currentFwInfoUnavailableReason",
                "currentFwInfoUnavailableReason", reader)
        }
        6 -> {
            // firmwareIsBrickedLabel
            firmwareIsBrickedLabel = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("firmwareIsBrickedLabel", "firmwareIsBrickedLabel", reader)
        }
        7 -> {
            // fwUpdateAction
            fwUpdateAction = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("fwUpdateAction", "fwUpdateAction", reader)
        }
        8 -> {
            // parametersUpdateAction
            parametersUpdateAction = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("parametersUpdateAction", "parametersUpdateAction", reader)
        }
        9 -> {
            // newFwTitle
            newFwTitle = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("newFwTitle", "newFwTitle", reader)
        }
        10 -> {
            // newFwVersionLabel
            newFwVersionLabel = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("newFwVersionLabel", "newFwVersionLabel", reader)
        }
        11 -> {
            // newFwDateLabel
            newFwDateLabel = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("newFwDateLabel", "newFwDateLabel", reader)
        }
        12 -> {
            // newCmTitle
            newCmTitle = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("newCmTitle", "newCmTitle", reader)
        }
        13 -> {
            // newCmVersionLabel
            newCmVersionLabel = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("newCmVersionLabel", "newCmVersionLabel", reader)
        }
        14 -> {
            // noUpdateNeededTitle
            noUpdateNeededTitle = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("noUpdateNeededTitle", "noUpdateNeededTitle", reader)
        }
        15 -> {
            // noUpdateNeededLabelMotor
            noUpdateNeededLabelMotor = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("noUpdateNeededLabelMotor", "noUpdateNeededLabelMotor", reader)
        }
        16 -> {
            // noUpdateNeededLabelBattery
            noUpdateNeededLabelBattery = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("noUpdateNeededLabelBattery", "noUpdateNeededLabelBattery",
                reader)
        }
        // The whole nested value is handed to paramsAdapter, which must leave the reader just past
        // that value so the loop can read the next key.
        17 -> {
            // params
            params = paramsAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("params", "params", reader)
        }
        18 -> {
            // running
            running = runningAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("running", "running", reader)
        }
        19 -> {
            // done
            done = doneAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("done", "done", reader)
        }
        20 -> {
            // failed
            failed = failedAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("failed", "failed", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader aligned on the next key. For
          // example, {"extra":{"a":1},"title":"x"} skips the nested object and then reads title.
          // Unknown keys are ignored, not rejected.
          reader.skipValue()
        }
      }
    }
    // Closes the object before any required-property check, so a missing key is reported only
    // after the whole object has been read.
    reader.endObject()
    // Every one of the 21 properties is required. The first null local, taken in constructor
    // order, throws missingProperty, so an object with only "title" fails on deviceModel.
    return Strings.Update(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        deviceModel = deviceModel ?: throw Util.missingProperty("deviceModel", "deviceModel",
            reader),
        currentFwVersionLabel = currentFwVersionLabel ?: throw
            Util.missingProperty("currentFwVersionLabel", "currentFwVersionLabel", reader),
        currentCmVersionLabel = currentCmVersionLabel ?: throw
            Util.missingProperty("currentCmVersionLabel", "currentCmVersionLabel", reader),
        currentFwInfoUnavailableLabel = currentFwInfoUnavailableLabel ?: throw
            Util.missingProperty("currentFwInfoUnavailableLabel", "currentFwInfoUnavailableLabel",
                reader),
        currentFwInfoUnavailableReason = currentFwInfoUnavailableReason ?: throw
            Util.missingProperty("currentFwInfoUnavailableReason",
                "currentFwInfoUnavailableReason", reader),
        firmwareIsBrickedLabel = firmwareIsBrickedLabel ?: throw
            Util.missingProperty("firmwareIsBrickedLabel", "firmwareIsBrickedLabel", reader),
        fwUpdateAction = fwUpdateAction ?: throw
            Util.missingProperty("fwUpdateAction", "fwUpdateAction", reader),
        parametersUpdateAction = parametersUpdateAction ?: throw
            Util.missingProperty("parametersUpdateAction", "parametersUpdateAction", reader),
        newFwTitle = newFwTitle ?: throw Util.missingProperty("newFwTitle", "newFwTitle", reader),
        newFwVersionLabel = newFwVersionLabel ?: throw
            Util.missingProperty("newFwVersionLabel", "newFwVersionLabel", reader),
        newFwDateLabel = newFwDateLabel ?: throw
            Util.missingProperty("newFwDateLabel", "newFwDateLabel", reader),
        newCmTitle = newCmTitle ?: throw Util.missingProperty("newCmTitle", "newCmTitle", reader),
        newCmVersionLabel = newCmVersionLabel ?: throw
            Util.missingProperty("newCmVersionLabel", "newCmVersionLabel", reader),
        noUpdateNeededTitle = noUpdateNeededTitle ?: throw
            Util.missingProperty("noUpdateNeededTitle", "noUpdateNeededTitle", reader),
        noUpdateNeededLabelMotor = noUpdateNeededLabelMotor ?: throw
            Util.missingProperty("noUpdateNeededLabelMotor", "noUpdateNeededLabelMotor", reader),
        noUpdateNeededLabelBattery = noUpdateNeededLabelBattery ?: throw
            Util.missingProperty("noUpdateNeededLabelBattery", "noUpdateNeededLabelBattery", reader),
        params = params ?: throw Util.missingProperty("params", "params", reader),
        running = running ?: throw Util.missingProperty("running", "running", reader),
        done = done ?: throw Util.missingProperty("done", "done", reader),
        failed = failed ?: throw Util.missingProperty("failed", "failed", reader)
    )
  }

  /**
   * Writes all 21 properties in the constructor order, whatever key order the JSON was originally
   * read in. Each nested value is written by the same adapter fromJson uses for it.
   */
  override fun toJson(writer: JsonWriter, value_: Strings.Update?) {
    // This adapter never writes JSON null for the whole value. A nullable Strings.Update has to go
    // through the nullSafe() wrapper that the exception message points to.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name call below must be followed by exactly one value write before the next name;
    // otherwise the JsonWriter rejects the sequence.
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("deviceModel")
    stringAdapter.toJson(writer, value_.deviceModel)
    writer.name("currentFwVersionLabel")
    stringAdapter.toJson(writer, value_.currentFwVersionLabel)
    writer.name("currentCmVersionLabel")
    stringAdapter.toJson(writer, value_.currentCmVersionLabel)
    writer.name("currentFwInfoUnavailableLabel")
    stringAdapter.toJson(writer, value_.currentFwInfoUnavailableLabel)
    writer.name("currentFwInfoUnavailableReason")
    fwUnavailableReasonAdapter.toJson(writer, value_.currentFwInfoUnavailableReason)
    writer.name("firmwareIsBrickedLabel")
    stringAdapter.toJson(writer, value_.firmwareIsBrickedLabel)
    writer.name("fwUpdateAction")
    stringAdapter.toJson(writer, value_.fwUpdateAction)
    writer.name("parametersUpdateAction")
    stringAdapter.toJson(writer, value_.parametersUpdateAction)
    writer.name("newFwTitle")
    stringAdapter.toJson(writer, value_.newFwTitle)
    writer.name("newFwVersionLabel")
    stringAdapter.toJson(writer, value_.newFwVersionLabel)
    writer.name("newFwDateLabel")
    stringAdapter.toJson(writer, value_.newFwDateLabel)
    writer.name("newCmTitle")
    stringAdapter.toJson(writer, value_.newCmTitle)
    writer.name("newCmVersionLabel")
    stringAdapter.toJson(writer, value_.newCmVersionLabel)
    writer.name("noUpdateNeededTitle")
    stringAdapter.toJson(writer, value_.noUpdateNeededTitle)
    writer.name("noUpdateNeededLabelMotor")
    stringAdapter.toJson(writer, value_.noUpdateNeededLabelMotor)
    writer.name("noUpdateNeededLabelBattery")
    stringAdapter.toJson(writer, value_.noUpdateNeededLabelBattery)
    // From here on, the four nested values are written as the JSON their own adapters produce, in
    // the same order as the last four keys in options.
    writer.name("params")
    paramsAdapter.toJson(writer, value_.params)
    writer.name("running")
    runningAdapter.toJson(writer, value_.running)
    writer.name("done")
    doneAdapter.toJson(writer, value_.done)
    writer.name("failed")
    failedAdapter.toJson(writer, value_.failed)
    // Closes the object opened by beginObject above; the caller owns the writer, including
    // flushing and closing it.
    writer.endObject()
  }
}
