/*
 * Converts SwResponse objects to and from JSON objects for Moshi, mapping the JSON key
 * "base64data" to the property fileContentBase64. fromJson reads the keys in any order into local
 * nullable variables and builds the result only after the whole object has been consumed. It
 * throws if any of the four values is an explicit JSON null or is absent. toJson always writes the
 * four keys in a fixed order. The delegate adapters are fetched once, at construction.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [SwResponse] which is used by Moshi to serialize and deserialize
 * JSON data into Kotlin objects.
 *
 * @param moshi the Moshi instance that this adapter is used with.
 */
internal class SwResponseJsonAdapter(
      moshi: Moshi
): JsonAdapter<SwResponse>() {

  /**
   * The position of each name here is the branch number in fromJson's when, so reordering this
   * list means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "sw",
      "version",
      "base64data"
  )

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "id")

  /**
   * This one String adapter is shared by sw, version and base64data.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "sw")

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("SwResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): SwResponse {
    var id: Long? = null
    var sw: String? = null
    var version: String? = null
    var fileContentBase64: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0–3 for a listed key and -1 for any other key. If a key is repeated, its
      // later value overwrites the earlier one.
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here instead of being left as null, so null and
        // missing keys fail with different errors.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> sw = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sw", "sw",
            reader)
        2 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        // The error names both the Kotlin property and its JSON key, because they differ.
        3 -> fileContentBase64 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "fileContentBase64", "base64data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are only detected here, after endObject. For example, an object holding only id
    // and sw fails on version.
    return SwResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        sw = sw ?: throw Util.missingProperty("sw", "sw", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader),
        fileContentBase64 = fileContentBase64 ?: throw Util.missingProperty("fileContentBase64",
            "base64data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SwResponse?) {
    if (value_ == null) {
      // A top-level null cannot be written by this adapter; callers need the nullSafe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("sw")
    stringAdapter.toJson(writer, value_.sw)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("base64data")
    stringAdapter.toJson(writer, value_.fileContentBase64)
    writer.endObject()
  }
}
