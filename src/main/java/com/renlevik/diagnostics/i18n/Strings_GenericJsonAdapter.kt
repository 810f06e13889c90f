/*
 * Converts one JSON object of fifteen required text entries to and from a Strings.Generic value
 * using Moshi. Reading matches each incoming name against a fixed name table and parses its value
 * with one shared String adapter. Each value is kept in a nullable local until the object closes,
 * and then the model is built only if every entry arrived. Writing sends all fifteen entries back
 * out in the same fixed order. Unknown names are skipped when reading, while null or absent
 * entries raise an error.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Holds no mutable state after construction, so one instance can be reused for any number of reads
 * and writes.
 */
@StabilityInferred(parameters = 0)
class Strings_GenericJsonAdapter(moshi: Moshi) : JsonAdapter<Strings.Generic>() {
  /**
   * The position of each name here is the index that selectName returns, so the numbered branches
   * in fromJson must follow this exact order; inserting a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("languageSelectionLabel",
      "logoSubtitle", "lastUpdate", "loadingInProgress", "loadingInProgressShort", "saveInProgress",
      "errorHttpNetworkConnection", "errorHttpInternal", "errorHttpUnauthorized", "errorGeneric",
      "hi", "logout", "sessionExpiredTitle", "sessionExpiredMessage", "changePasswordAction")

  /**
   * A single String adapter serves all fifteen entries, since every entry is plain text.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "languageSelectionLabel")

  /**
   * The capacity of 37 equals the exact output length: 21 characters for the prefix, 15 for
   * Strings.Generic and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Strings.Generic").append(')') }

  /**
   * The reader must be positioned at the start of an object, and it is left just past that
   * object's end.
   */
  override fun fromJson(reader: JsonReader): Strings.Generic {
    // In each of these locals, null means the name has not appeared yet; no value parsed from JSON
    // can leave a local null, because a JSON null throws instead.
    var languageSelectionLabel: String? = null
    var logoSubtitle: String? = null
    var lastUpdate: String? = null
    var loadingInProgress: String? = null
    var loadingInProgressShort: String? = null
    var saveInProgress: String? = null
    var errorHttpNetworkConnection: String? = null
    var errorHttpInternal: String? = null
    var errorHttpUnauthorized: String? = null
    var errorGeneric: String? = null
    var hi: String? = null
    var logout: String? = null
    var sessionExpiredTitle: String? = null
    var sessionExpiredMessage: String? = null
    var changePasswordAction: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index from options, or -1 for any name not in the table.
      when (reader.selectName(options)) {
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        // The name and then its value are both consumed so the reader lands on the next name; an
        // unknown key holding a nested object or array is skipped as a whole.
        reader.skipValue()
      }
      // An explicit JSON null fails at once with unexpectedNull. If a name appears twice, the
      // later value overwrites the earlier one.
      0 -> languageSelectionLabel = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("languageSelectionLabel", "languageSelectionLabel", reader)
      1 -> logoSubtitle = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("logoSubtitle", "logoSubtitle", reader)
      2 -> lastUpdate = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("lastUpdate", "lastUpdate", reader)
      3 -> loadingInProgress = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("loadingInProgress", "loadingInProgress", reader)
      4 -> loadingInProgressShort = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("loadingInProgressShort", "loadingInProgressShort", reader)
      5 -> saveInProgress = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("saveInProgress", "saveInProgress", reader)
      6 -> errorHttpNetworkConnection = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("errorHttpNetworkConnection", "errorHttpNetworkConnection", reader)
      7 -> errorHttpInternal = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("errorHttpInternal", "errorHttpInternal", reader)
      8 -> errorHttpUnauthorized = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("errorHttpUnauthorized", "errorHttpUnauthorized", reader)
      9 -> errorGeneric = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("errorGeneric", "errorGeneric", reader)
      10 -> hi = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("hi", "hi", reader)
      11 -> logout = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("logout", "logout", reader)
      12 -> sessionExpiredTitle = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("sessionExpiredTitle", "sessionExpiredTitle", reader)
      13 -> sessionExpiredMessage = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("sessionExpiredMessage", "sessionExpiredMessage", reader)
      14 -> changePasswordAction = stringAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("changePasswordAction", "changePasswordAction", reader)
      else -> {
      }
    }
  }
    // Closing the object before building the model makes sure the whole object was read, unknown
    // entries included, before any missing entry is reported.
    reader.endObject()
    // Named arguments are evaluated in the order written, so when several entries are absent, the
    // error names the first one in this list. For example, an object lacking both logout and hi
    // reports hi.
    return Strings.Generic(
        languageSelectionLabel = languageSelectionLabel ?: throw
            Util.missingProperty("languageSelectionLabel", "languageSelectionLabel", reader),
        logoSubtitle = logoSubtitle ?: throw Util.missingProperty("logoSubtitle", "logoSubtitle",
            reader),
        lastUpdate = lastUpdate ?: throw Util.missingProperty("lastUpdate", "lastUpdate", reader),
        loadingInProgress = loadingInProgress ?: throw
            Util.missingProperty("loadingInProgress", "loadingInProgress", reader),
        loadingInProgressShort = loadingInProgressShort ?: throw
            Util.missingProperty("loadingInProgressShort", "loadingInProgressShort", reader),
        saveInProgress = saveInProgress ?: throw Util.missingProperty("saveInProgress",
            "saveInProgress", reader),
        errorHttpNetworkConnection = errorHttpNetworkConnection ?: throw
            Util.missingProperty("errorHttpNetworkConnection", "errorHttpNetworkConnection", reader),
        errorHttpInternal = errorHttpInternal ?: throw
            Util.missingProperty("errorHttpInternal", "errorHttpInternal", reader),
        errorHttpUnauthorized = errorHttpUnauthorized ?: throw
            Util.missingProperty("errorHttpUnauthorized", "errorHttpUnauthorized", reader),
        errorGeneric = errorGeneric ?: throw Util.missingProperty("errorGeneric", "errorGeneric",
            reader),
        hi = hi ?: throw Util.missingProperty("hi", "hi", reader),
        logout = logout ?: throw Util.missingProperty("logout", "logout", reader),
        sessionExpiredTitle = sessionExpiredTitle ?: throw
            Util.missingProperty("sessionExpiredTitle", "sessionExpiredTitle", reader),
        sessionExpiredMessage = sessionExpiredMessage ?: throw
            Util.missingProperty("sessionExpiredMessage", "sessionExpiredMessage", reader),
        changePasswordAction = changePasswordAction ?: throw
            Util.missingProperty("changePasswordAction", "changePasswordAction", reader)
    )
  }

  /**
   * A null value is rejected rather than written as JSON null. Callers that need nulls must wrap
   * this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Strings.Generic?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All fifteen entries are always written in the same order as the options table, so the output
    // of toJson reads back through fromJson with no missing-property errors.
    writer.beginObject()
    writer.name("languageSelectionLabel")
    stringAdapter.toJson(writer, value_.languageSelectionLabel)
    writer.name("logoSubtitle")
    stringAdapter.toJson(writer, value_.logoSubtitle)
    writer.name("lastUpdate")
    stringAdapter.toJson(writer, value_.lastUpdate)
    writer.name("loadingInProgress")
    stringAdapter.toJson(writer, value_.loadingInProgress)
    writer.name("loadingInProgressShort")
    stringAdapter.toJson(writer, value_.loadingInProgressShort)
    writer.name("saveInProgress")
    stringAdapter.toJson(writer, value_.saveInProgress)
    writer.name("errorHttpNetworkConnection")
    stringAdapter.toJson(writer, value_.errorHttpNetworkConnection)
    writer.name("errorHttpInternal")
    stringAdapter.toJson(writer, value_.errorHttpInternal)
    writer.name("errorHttpUnauthorized")
    stringAdapter.toJson(writer, value_.errorHttpUnauthorized)
    writer.name("errorGeneric")
    stringAdapter.toJson(writer, value_.errorGeneric)
    writer.name("hi")
    stringAdapter.toJson(writer, value_.hi)
    writer.name("logout")
    stringAdapter.toJson(writer, value_.logout)
    writer.name("sessionExpiredTitle")
    stringAdapter.toJson(writer, value_.sessionExpiredTitle)
    writer.name("sessionExpiredMessage")
    stringAdapter.toJson(writer, value_.sessionExpiredMessage)
    writer.name("changePasswordAction")
    stringAdapter.toJson(writer, value_.changePasswordAction)
    // Closes the object opened above; leaving it open would make the writer reject further values
    // at this level.
    writer.endObject()
  }
}
