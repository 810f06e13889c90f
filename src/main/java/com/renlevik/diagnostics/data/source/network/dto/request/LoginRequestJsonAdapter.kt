/*
 * Reads and writes LoginRequest as JSON with Moshi, mapping the username property to the email
 * key. While reading, a bitmask records whether the defaulted client field was present. If it was,
 * the normal constructor is called. Otherwise the Kotlin defaults constructor is found by
 * reflection, cached, and told through the mask to apply the default.
 */
package com.renlevik.diagnostics.data.source.network.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class LoginRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LoginRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email", "password", "client")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  /**
   * Holds the reflected defaults constructor after its first lookup; because the field is
   * volatile, a value stored by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<LoginRequest>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("LoginRequest").append(')') }

  override fun fromJson(reader: JsonReader): LoginRequest {
    var username: String? = null
    var password: String? = null
    var client: String? = null
    // Starts with every bit set, meaning each defaulted parameter should take its default; only
    // bit 2 (0x4) belongs to client.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
            "email", reader)
        1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        2 -> {
          client = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client", "client",
              reader)
          // Clearing bit 2 marks client as supplied: -1 and 0x4.inv() gives 0xFFFFFFFB.
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask has this value only when client was read, so client!! below cannot be null.
    if (mask0 == 0xFFFFFFFB.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LoginRequest(
          username = username ?: throw Util.missingProperty("username", "email", reader),
          password = password ?: throw Util.missingProperty("password", "password", reader),
          client = client!!
          )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<LoginRequest> = this.constructorRef ?:
        LoginRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // With no client key, client is null and mask0 still has bit 2 set, so the constructor ignores
    // the null and uses DIAGNOSTIC-APP; the final null fills the marker parameter.
    return localConstructor.newInstance(
        username ?: throw Util.missingProperty("username", "email", reader),
        password ?: throw Util.missingProperty("password", "password", reader),
        client,
        mask0,
        null
        )
  }

  override fun toJson(writer: JsonWriter, value_: LoginRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.username)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("client")
    stringAdapter.toJson(writer, value_.client)
    writer.endObject()
  }
}
