/*
 * Converts ReportUserData.Value to and from a JSON object with five string fields, passing each
 * field value through one String adapter from Moshi. Reading matches keys to a prebuilt option
 * list by index and skips unknown keys. All five fields must be present and non-null. Writing
 * emits the same five names in a fixed order and rejects a null value.
 */
package com.renlevik.diagnostics.database.prefs.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReportUserData_ValueJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReportUserData.Value>() {
  /**
   * Indices 0 to 4 here match the branches in fromJson, so reordering these names means reordering
   * those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "address", "phone",
      "email", "website")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ReportUserData.Value").append(')') }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): ReportUserData.Value {
    var name: String? = null
    var address: String? = null
    var phone: String? = null
    var email: String? = null
    var website: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the option index, or -1 for any other key, so a "fax" key is skipped
      // along with its value.
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, while an absent key throws missingProperty after the
        // loop.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
            "address", reader)
        2 -> phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone",
            reader)
        3 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        4 -> website = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("website",
            "website", reader)
        // Unknown name, skip it.
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key repeats, the last value read is the one used, since each read overwrites the local.
    return ReportUserData.Value(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        address = address ?: throw Util.missingProperty("address", "address", reader),
        phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader),
        website = website ?: throw Util.missingProperty("website", "website", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReportUserData.Value?) {
    // Callers that need to write null must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("phone")
    stringAdapter.toJson(writer, value_.phone)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("website")
    stringAdapter.toJson(writer, value_.website)
    writer.endObject()
  }
}
