/*
 * Converts FailureReason objects to and from a JSON object with four required string keys, all
 * read and written through one String adapter taken from moshi at construction. Reading collects
 * each key into a nullable local, skips unknown names, and builds the object only after the
 * closing brace, so both a JSON null and an absent key end in an exception. Writing emits the four
 * keys in fixed order.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Strings_Production_Produce_FailureReasonJsonAdapter(moshi: Moshi) :
    JsonAdapter<Strings.Production.Produce.FailureReason>() {
  /**
   * The indexes 0 to 3 that selectName returns for these names must match the when branches in
   * fromJson; an unlisted name returns -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("missingDevice",
      "communicationFailed", "renlevikKitIncompatibility", "download")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "missingDevice")

  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("Strings.Production.Produce.FailureReason").append(')') }

  /**
   * JSON null on a known key throws at once through unexpectedNull, while an absent key throws
   * only after endObject through missingProperty. A repeated key keeps its last value.
   */
  public override fun fromJson(reader: JsonReader): Strings.Production.Produce.FailureReason {
    var missingDevice: String? = null
    var communicationFailed: String? = null
    var renlevikKitIncompatibility: String? = null
    var download: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> missingDevice = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("missingDevice", "missingDevice", reader)
        1 -> communicationFailed = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("communicationFailed", "communicationFailed", reader)
        2 -> renlevikKitIncompatibility = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("renlevikKitIncompatibility", "renlevikKitIncompatibility", reader)
        3 -> download = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("download", "download", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the unknown key's value, nested structures included, so the loop lands on the
          // next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four keys are required and checked in argument order; {"download":"x"} fails naming
    // "missingDevice".
    return Strings.Production.Produce.FailureReason(
        missingDevice = missingDevice ?: throw Util.missingProperty("missingDevice",
            "missingDevice", reader),
        communicationFailed = communicationFailed ?: throw
            Util.missingProperty("communicationFailed", "communicationFailed", reader),
        renlevikKitIncompatibility = renlevikKitIncompatibility ?: throw
            Util.missingProperty("renlevikKitIncompatibility", "renlevikKitIncompatibility", reader),
        download = download ?: throw Util.missingProperty("download", "download", reader)
    )
  }

  /**
   * A null value is refused, so nullable uses need nullSafe; otherwise the four keys always go out
   * in the order listed.
   */
  public override fun toJson(writer: JsonWriter, value_: Strings.Production.Produce.FailureReason?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("missingDevice")
    stringAdapter.toJson(writer, value_.missingDevice)
    writer.name("communicationFailed")
    stringAdapter.toJson(writer, value_.communicationFailed)
    writer.name("renlevikKitIncompatibility")
    stringAdapter.toJson(writer, value_.renlevikKitIncompatibility)
    writer.name("download")
    stringAdapter.toJson(writer, value_.download)
    writer.endObject()
  }
}
