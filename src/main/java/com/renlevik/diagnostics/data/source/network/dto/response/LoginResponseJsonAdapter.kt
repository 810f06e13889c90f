/*
 * Converts LoginResponse to and from a JSON object with the keys email and accessToken. fromJson
 * reads keys in any order, ignores unknown ones, and builds the object only once both strings are
 * set. toJson writes the same two keys, mapping username back to email. One string adapter from
 * the supplied Moshi serves both fields.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginResponse>() {
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("LoginResponse").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("email", "accessToken")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  public override fun fromJson(reader: JsonReader): LoginResponse {
    var username: String? = null
    var accessToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Case 0 is "email", the first name in options; its value goes into username, and a null
        // throws naming both.
        0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
            "email", reader)
        // A null token throws rather than producing a response with an empty or missing
        // accessToken.
        1 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
            "accessToken", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Either key absent throws, so a response never holds only one of the two strings.
    return LoginResponse(
        username = username ?: throw Util.missingProperty("username", "email", reader),
        accessToken = accessToken ?: throw Util.missingProperty("accessToken", "accessToken", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LoginResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Writing under "email" rather than "username" keeps the output readable by fromJson.
    writer.name("email")
    stringAdapter.toJson(writer, value_.username)
    writer.name("accessToken")
    stringAdapter.toJson(writer, value_.accessToken)
    writer.endObject()
  }
}
