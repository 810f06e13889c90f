/*
 * Reads and writes Strings.Production.Breadcrumb as a JSON object with four required string
 * fields, stepModel through stepEnd. fromJson collects values into nullable locals while walking
 * the object and checks that all are present only after endObject, so keys may arrive in any
 * order. toJson emits them in the fixed order shown below. One String adapter from the supplied
 * Moshi instance serves every field.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Strings_Production_BreadcrumbJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Production.Breadcrumb>() {
  private val options: JsonReader.Options = JsonReader.Options.of("stepModel", "stepVerify",
      "stepWrite", "stepEnd")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "stepModel")

  /**
   * 51 is the exact length: 21 for the prefix, 29 for the type name and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("Strings.Production.Breadcrumb").append(')') }

  public override fun fromJson(reader: JsonReader): Strings.Production.Breadcrumb {
    var stepModel: String? = null
    var stepVerify: String? = null
    var stepWrite: String? = null
    var stepEnd: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means the key is not in options; both the name and its value are skipped, so extra keys
      // never fail parsing.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> stepModel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stepModel",
            "stepModel", reader)
        1 -> stepVerify = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stepVerify",
            "stepVerify", reader)
        2 -> stepWrite = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stepWrite",
            "stepWrite", reader)
        3 -> stepEnd = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stepEnd",
            "stepEnd", reader)
      }
    }
    reader.endObject()
    // Missing keys are reported in field order, so a document lacking both stepVerify and stepEnd
    // fails naming stepVerify.
    return Strings.Production.Breadcrumb(
        stepModel = stepModel ?: throw Util.missingProperty("stepModel", "stepModel", reader),
        stepVerify = stepVerify ?: throw Util.missingProperty("stepVerify", "stepVerify", reader),
        stepWrite = stepWrite ?: throw Util.missingProperty("stepWrite", "stepWrite", reader),
        stepEnd = stepEnd ?: throw Util.missingProperty("stepEnd", "stepEnd", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Strings.Production.Breadcrumb?) {
    // Null is rejected here; nullable callers must go through nullSafe(), which writes a JSON null
    // instead of calling this method.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stepModel")
    stringAdapter.toJson(writer, value_.stepModel)
    writer.name("stepVerify")
    stringAdapter.toJson(writer, value_.stepVerify)
    writer.name("stepWrite")
    stringAdapter.toJson(writer, value_.stepWrite)
    writer.name("stepEnd")
    stringAdapter.toJson(writer, value_.stepEnd)
    writer.endObject()
  }
}
