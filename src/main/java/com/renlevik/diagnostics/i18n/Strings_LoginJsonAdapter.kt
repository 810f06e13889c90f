/*
 * Converts a JSON object to and from Strings.Login, where all eight properties are required
 * strings. fromJson scans the keys once, matching each against options by position and keeping its
 * value in a local. It builds the result only after endObject, so an absent key is reported only
 * once the whole object has been consumed. toJson writes the same eight names in the same order as
 * options. Both directions share the one String adapter taken from the Moshi instance at
 * construction.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Strings_LoginJsonAdapter(moshi: Moshi) : JsonAdapter<Strings.Login>() {
  /**
   * selectName returns a matched name's position in this list, so the order here must match the
   * numbered branches in fromJson; an unmatched name yields -1.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("title", "subtitle", "usernameDescription", "passwordDescription",
      "loginAction", "loginErrorUnauthorized", "passwordRecoveryLabel", "passwordRecoveryAction")

  /**
   * One String adapter serves all eight properties because each is a String; a JSON null it reads
   * back is rejected by the callers in fromJson, not by this adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * The capacity is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 13
   * for "Strings.Login" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("Strings.Login").append(')') }

  /**
   * Keys may arrive in any order, and a repeated key keeps its last value because each branch
   * simply reassigns its local.
   */
  override fun fromJson(reader: JsonReader): Strings.Login {
    var title: String? = null
    var subtitle: String? = null
    var usernameDescription: String? = null
    var passwordDescription: String? = null
    var loginAction: String? = null
    var loginErrorUnauthorized: String? = null
    var passwordRecoveryLabel: String? = null
    var passwordRecoveryAction: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key given an explicit JSON null fails here at once, before the rest of the object is
        // read; a key that never appears is caught only when the result is built.
        0 -> title = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("title", "title", reader)
        1 -> subtitle = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("subtitle", "subtitle", reader)
        2 -> usernameDescription = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("usernameDescription", "usernameDescription", reader)
        3 -> passwordDescription = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("passwordDescription", "passwordDescription", reader)
        4 -> loginAction = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("loginAction", "loginAction", reader)
        5 -> loginErrorUnauthorized = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("loginErrorUnauthorized", "loginErrorUnauthorized", reader)
        6 -> passwordRecoveryLabel = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("passwordRecoveryLabel", "passwordRecoveryLabel", reader)
        7 -> passwordRecoveryAction = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("passwordRecoveryAction", "passwordRecoveryAction", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested object or array, so an
          // unknown key of any shape leaves the reader positioned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any local still null here means its key never appeared; for example, an object holding only
    // "title" fails on "subtitle", the first absent one in argument order.
    return Strings.Login(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        subtitle = subtitle ?: throw Util.missingProperty("subtitle", "subtitle", reader),
        usernameDescription = usernameDescription ?: throw
            Util.missingProperty("usernameDescription", "usernameDescription", reader),
        passwordDescription = passwordDescription ?: throw
            Util.missingProperty("passwordDescription", "passwordDescription", reader),
        loginAction = loginAction ?: throw Util.missingProperty("loginAction", "loginAction", reader),
        loginErrorUnauthorized = loginErrorUnauthorized ?: throw
            Util.missingProperty("loginErrorUnauthorized", "loginErrorUnauthorized", reader),
        passwordRecoveryLabel = passwordRecoveryLabel ?: throw
            Util.missingProperty("passwordRecoveryLabel", "passwordRecoveryLabel", reader),
        passwordRecoveryAction = passwordRecoveryAction ?: throw
            Util.missingProperty("passwordRecoveryAction", "passwordRecoveryAction", reader)
    )
  }

  /**
   * A null value throws before beginObject runs, so nothing is written; callers that need JSON
   * null must use the nullSafe wrapper that the message names.
   */
  override fun toJson(writer: JsonWriter, value_: Strings.Login?) {
    if (value_ == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")   }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    stringAdapter.toJson(writer, value_.subtitle)
    writer.name("usernameDescription")
    stringAdapter.toJson(writer, value_.usernameDescription)
    writer.name("passwordDescription")
    stringAdapter.toJson(writer, value_.passwordDescription)
    writer.name("loginAction")
    stringAdapter.toJson(writer, value_.loginAction)
    writer.name("loginErrorUnauthorized")
    stringAdapter.toJson(writer, value_.loginErrorUnauthorized)
    writer.name("passwordRecoveryLabel")
    stringAdapter.toJson(writer, value_.passwordRecoveryLabel)
    writer.name("passwordRecoveryAction")
    stringAdapter.toJson(writer, value_.passwordRecoveryAction)
    writer.endObject()
  }
}
