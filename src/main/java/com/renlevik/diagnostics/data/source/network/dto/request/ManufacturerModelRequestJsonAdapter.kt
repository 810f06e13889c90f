/*
 * Converts ManufacturerModelRequest to and from JSON with Moshi, storing the parametersBase64
 * property under the key parameters. Reading fills one nullable local per property as keys arrive
 * in any order and skips unknown keys. It constructs the request after the object ends, so that
 * each required property can be checked. Writing emits the five keys in a fixed order, using one
 * adapter per value type.
 */
package com.renlevik.diagnostics.data.source.network.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ManufacturerModelRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ManufacturerModelRequest>() {
  /**
   * Indices 0 to 4 from selectName map to the branches in fromJson, so reordering these names
   * requires reordering those branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("name", "manufacturerId", "renlevikKitId", "parameters", "archived")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Requested for the primitive long type and shared by both id fields.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "manufacturerId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "archived")

  /**
   * The capacity 46 is the exact length of the text: 21 + 24 + 1 characters.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ManufacturerModelRequest").append(')') }

  override fun fromJson(reader: JsonReader): ManufacturerModelRequest {
    var name: String? = null
    var manufacturerId: Long? = null
    var renlevikKitId: Long? = null
    var parametersBase64: String? = null
    var archived: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> manufacturerId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "manufacturerId", "manufacturerId", reader)
        2 -> renlevikKitId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renlevikKitId",
            "renlevikKitId", reader)
        // Errors name both the Kotlin property and its JSON key, which differ only for this field.
        3 -> parametersBase64 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "parametersBase64", "parameters", reader)
        4 -> archived = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("archived",
            "archived", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and throws missingProperty, while an
    // explicit JSON null has already failed in the loop; no property has a default.
    return ManufacturerModelRequest(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        manufacturerId = manufacturerId ?: throw Util.missingProperty("manufacturerId",
            "manufacturerId", reader),
        renlevikKitId = renlevikKitId ?: throw Util.missingProperty("renlevikKitId", "renlevikKitId",
            reader),
        parametersBase64 = parametersBase64 ?: throw Util.missingProperty("parametersBase64",
            "parameters", reader),
        archived = archived ?: throw Util.missingProperty("archived", "archived", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: ManufacturerModelRequest?) {
    // Null values are rejected; wrapping the adapter with nullSafe() writes JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("manufacturerId")
    longAdapter.toJson(writer, value_.manufacturerId)
    writer.name("renlevikKitId")
    longAdapter.toJson(writer, value_.renlevikKitId)
    writer.name("parameters")
    stringAdapter.toJson(writer, value_.parametersBase64)
    writer.name("archived")
    booleanAdapter.toJson(writer, value_.archived)
    writer.endObject()
  }
}
