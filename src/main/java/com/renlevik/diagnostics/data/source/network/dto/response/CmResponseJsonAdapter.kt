/*
 * Converts CmResponse to and from a JSON object with the keys id, cm, version and base64data.
 * fromJson reads the keys in any order into nullable locals, matches each name by its index in
 * options, and builds the object only after the closing brace. toJson writes the four keys in a
 * fixed order. The long and string adapters come once from the supplied Moshi and are reused for
 * every field of their type.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CmResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CmResponse>() {
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("CmResponse").append(')') }

  /**
   * Each name's position here is the case number in fromJson's when, so reordering this list means
   * renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "cm", "version", "base64data"
      )

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cm")

  public override fun fromJson(reader: JsonReader): CmResponse {
    var id: Long? = null
    var cm: String? = null
    var version: String? = null
    var fileContentBase64: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null on a known key throws at once; for example "version": null fails and the
        // error names version.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> cm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cm", "cm", reader)
        2 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        // The property is fileContentBase64 but the JSON key is base64data, and the error carries
        // both names.
        3 -> fileContentBase64 = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("fileContentBase64", "base64data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader aligned on the next key, so
          // unknown keys, even nested objects, are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and throws here; a repeated key keeps its
    // last value.
    return CmResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        cm = cm ?: throw Util.missingProperty("cm", "cm", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader),
        fileContentBase64 = fileContentBase64 ?: throw Util.missingProperty("fileContentBase64",
            "base64data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CmResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("cm")
    stringAdapter.toJson(writer, value_.cm)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("base64data")
    stringAdapter.toJson(writer, value_.fileContentBase64)
    writer.endObject()
  }
}
