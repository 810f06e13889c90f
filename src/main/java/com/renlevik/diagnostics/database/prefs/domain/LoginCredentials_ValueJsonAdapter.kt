/*
 * Reads and writes LoginCredentials.Value as a JSON object with the string fields username and
 * password, using one String adapter from the supplied Moshi for both fields.
 */
package com.renlevik.diagnostics.database.prefs.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginCredentials_ValueJsonAdapter(moshi: Moshi) : JsonAdapter<LoginCredentials.Value>() {
  /**
   * The order fixes selectName's result: 0 is username, 1 is password, and -1 is any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("username", "password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("LoginCredentials.Value").append(')')
  }

  override fun fromJson(reader: JsonReader): LoginCredentials.Value {
    var username: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and unknown keys such as "x" in
      // {"username":"a","password":"b","x":1} are skipped.
      when (reader.selectName(options)) {
        // A JSON null for either field throws at once rather than being stored.
        0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
            "username", reader)
        1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checked only after the whole object is consumed, so a key absent from the input throws here.
    return LoginCredentials.Value(
        username = username ?: throw Util.missingProperty("username", "username", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LoginCredentials.Value?) {
    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
