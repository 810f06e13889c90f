/*
 * Maps Strings.Update.Failed to and from a JSON object with four required strings and a required
 * reason. At construction, one String adapter shared by the text fields and one reason adapter are
 * taken from Moshi, so the reason's encoding is whatever Moshi supplies for that type. Reading
 * accepts keys in any order, skips unknown keys, then checks that all five fields are present.
 * Writing emits the fields in table order.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
public class Strings_Update_FailedJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Update.Failed>() {
  /**
   * Index 4, reason, is the only entry routed to failureReasonAdapter in fromJson, and the other
   * four indices use stringAdapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "title", 
      "fwUpdateFailedLabel", 
      "closeAction", 
      "retryAction", 
      "reason")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Looked up once, so its own handling of unexpected reason values decides whether reading fails
   * at that point.
   */
  private val failureReasonAdapter: JsonAdapter<Strings.Update.Failed.FailureReason> =
      moshi.adapter(Strings.Update.Failed.FailureReason::class.java, emptySet(), "reason")

  /**
   * 43 is the exact length: 21 for the prefix, 21 for the type name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("Strings.Update.Failed").append(')') }

  public override fun fromJson(reader: JsonReader): Strings.Update.Failed {
    var title: String? = null
    var fwUpdateFailedLabel: String? = null
    var closeAction: String? = null
    var retryAction: String? = null
    var reason: Strings.Update.Failed.FailureReason? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> fwUpdateFailedLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "fwUpdateFailedLabel", "fwUpdateFailedLabel", reader)
        2 -> closeAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "closeAction", "closeAction", reader)
        3 -> retryAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "retryAction", "retryAction", reader)
        // A null reason is rejected here just as the strings are, so a Failed object never holds a
        // null reason.
        4 -> reason = failureReasonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason",
            "reason", reader)
      }
    }
    reader.endObject()
    // Construction happens only after endObject, so a missing field is reported after the whole
    // object has been consumed.
    return Strings.Update.Failed(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        fwUpdateFailedLabel = fwUpdateFailedLabel ?: throw Util.missingProperty(
            "fwUpdateFailedLabel", "fwUpdateFailedLabel", reader),
        closeAction = closeAction ?: throw Util.missingProperty("closeAction", "closeAction",
            reader),
        retryAction = retryAction ?: throw Util.missingProperty("retryAction", "retryAction",
            reader),
        reason = reason ?: throw Util.missingProperty("reason", "reason", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Strings.Update.Failed?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("fwUpdateFailedLabel")
    stringAdapter.toJson(writer, value_.fwUpdateFailedLabel)
    writer.name("closeAction")
    stringAdapter.toJson(writer, value_.closeAction)
    writer.name("retryAction")
    stringAdapter.toJson(writer, value_.retryAction)
    writer.name("reason")
    // Written last, after the four strings, matching the order of the name table.
    failureReasonAdapter.toJson(writer, value_.reason)
    writer.endObject()
  }
}
