/*
 * Converts a Strings.Replacement.Load to and from a JSON object with five required string fields.
 * One String adapter from the Moshi instance serves every field. fromJson matches each key against
 * a fixed options table, gathers the values in locals and builds the object only after the closing
 * brace. toJson writes the same five names in a fixed order.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Strings_Replacement_LoadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Replacement.Load>() {
  /**
   * The order of these keys fixes the indices that selectName returns, so 0 is failureTitle and 4
   * is retryAction; reordering them means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("failureTitle",
      "failureReasonCommunication", "failureReasonDownload", "failureReasonNotFound",
      "retryAction")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "failureTitle")

  /**
   * The capacity of 46 is the exact length of the result: a 21-character prefix, the 24-character
   * type name and 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("Strings.Replacement.Load").append(')')
    }

  public override fun fromJson(reader: JsonReader): Strings.Replacement.Load {
    // Each local stays null until its key is read, and a repeated key overwrites the earlier
    // value, so the last occurrence wins.
    var failureTitle: String? = null
    var failureReasonCommunication: String? = null
    var failureReasonDownload: String? = null
    var failureReasonNotFound: String? = null
    var retryAction: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a known key fails at once, while an absent key fails only
        // after endObject.
        0 -> failureTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("failureTitle",
            "failureTitle", reader)
        1 -> failureReasonCommunication = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("failureReasonCommunication", "failureReasonCommunication",
            reader)
        2 -> failureReasonDownload = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("failureReasonDownload", "failureReasonDownload", reader)
        3 -> failureReasonNotFound = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("failureReasonNotFound", "failureReasonNotFound", reader)
        4 -> retryAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("retryAction",
            "retryAction", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // A -1 result leaves the unknown name unread, so skipName followed by skipValue steps
          // past the whole entry, nested objects or arrays included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are checked in argument order, so {"failureTitle":"x"} fails by naming
    // failureReasonCommunication.
    return Strings.Replacement.Load(
        failureTitle = failureTitle ?: throw Util.missingProperty("failureTitle", "failureTitle",
            reader),
        failureReasonCommunication = failureReasonCommunication ?:
            throw Util.missingProperty("failureReasonCommunication",
            "failureReasonCommunication", reader),
        failureReasonDownload = failureReasonDownload ?:
            throw Util.missingProperty("failureReasonDownload", "failureReasonDownload", reader),
        failureReasonNotFound = failureReasonNotFound ?:
            throw Util.missingProperty("failureReasonNotFound", "failureReasonNotFound", reader),
        retryAction = retryAction ?: throw Util.missingProperty("retryAction", "retryAction",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Strings.Replacement.Load?) {
    // Null is rejected rather than written as JSON null; callers that need nullable output wrap
    // this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("failureTitle")
    stringAdapter.toJson(writer, value_.failureTitle)
    writer.name("failureReasonCommunication")
    stringAdapter.toJson(writer, value_.failureReasonCommunication)
    writer.name("failureReasonDownload")
    stringAdapter.toJson(writer, value_.failureReasonDownload)
    writer.name("failureReasonNotFound")
    stringAdapter.toJson(writer, value_.failureReasonNotFound)
    writer.name("retryAction")
    stringAdapter.toJson(writer, value_.retryAction)
    writer.endObject()
  }
}
