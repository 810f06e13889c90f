/*
 * Converts UserResponse objects to and from JSON for Moshi. email and name are required and
 * non-null. accessLevel, fwParamsLevel and manufacturer accept either JSON null or a missing key,
 * and both end up as null. fromJson gathers values into local variables while it walks the object
 * and builds the result after endObject. Nested manufacturer objects are handed to the Moshi
 * adapter for ManufacturerResponse. toJson always writes all five keys in a fixed order.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [UserResponse] which is used by Moshi to serialize and deserialize
 * JSON data into Kotlin objects.
 *
 * @param moshi the Moshi instance that this adapter is used with.
 */
internal class UserResponseJsonAdapter(
      moshi: Moshi
) : JsonAdapter<UserResponse>() {

  /**
   * The index of each name is the branch number used in fromJson, so the two must stay in the same
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "email",
      "name",
      "accessLevel",
      "fwParamsLevel",
      "manufacturer"
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

  /**
   * This one nullable adapter serves both accessLevel and fwParamsLevel.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "accessLevel")

  private val nullableManufacturerResponseAdapter: JsonAdapter<ManufacturerResponse?> = moshi.adapter(ManufacturerResponse::class.java, setOf(), "manufacturer")

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("UserResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): UserResponse {
    var email: String? = null
    var name: String? = null
    var accessLevel: String? = null
    var fwParamsLevel: String? = null
    var manufacturer: ManufacturerResponse? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value; unknown keys fall to -1 and are skipped.
      when (reader.selectName(options)) {
        0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        // Here JSON null is accepted and stored as null, so it cannot be told apart from an absent
        // key.
        2 -> accessLevel = nullableStringAdapter.fromJson(reader)
        3 -> fwParamsLevel = nullableStringAdapter.fromJson(reader)
        4 -> manufacturer = nullableManufacturerResponseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only email and name are checked for absence. For example, {"email":"a","name":"b"} yields a
    // user with three null fields, while leaving out name throws.
    return UserResponse(
        email = email ?: throw Util.missingProperty("email", "email", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        accessLevel = accessLevel,
        fwParamsLevel = fwParamsLevel,
        manufacturer = manufacturer
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserResponse?) {
    if (value_ == null) {
      // A null top-level value is refused; the nullSafe wrapper is needed to write one.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    // Null optional fields are passed to the nullable adapter as-is, so their keys are still
    // written.
    writer.name("accessLevel")
    nullableStringAdapter.toJson(writer, value_.accessLevel)
    writer.name("fwParamsLevel")
    nullableStringAdapter.toJson(writer, value_.fwParamsLevel)
    writer.name("manufacturer")
    nullableManufacturerResponseAdapter.toJson(writer, value_.manufacturer)
    writer.endObject()
  }
}
