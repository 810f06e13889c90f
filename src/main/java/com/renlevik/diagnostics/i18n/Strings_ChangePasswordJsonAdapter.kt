/*
 * Converts Strings.ChangePassword to and from a JSON object with eight string keys. fromJson reads
 * the keys in any order, using options to map each key name to a branch index. The shared string
 * adapter decodes each value, and a JSON null stops parsing at once. Keys it does not recognise
 * are skipped. After the object closes, any key never seen raises missingProperty. toJson writes
 * the same eight keys back in a fixed order.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Strings_ChangePasswordJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.ChangePassword>() {
  /**
   * The position of each name here is the index selectName returns, so "title" is 0 and
   * "changePasswordError" is 7; reordering names without reordering the when branches would put
   * values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "title",
      "passwordRequirements",
      "oldPasswordDescription",
      "newPasswordDescription",
      "newPasswordConfirmDescription",
      "validationErrorNoMatch",
      "changePasswordAction",
      "changePasswordError",
  )

  /**
   * One String adapter, fetched once at construction, decodes and encodes all eight fields, even
   * though it was requested with the "title" name.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

  override fun toString(): String = "GeneratedJsonAdapter(Strings.ChangePassword)"

  override fun fromJson(reader: JsonReader): Strings.ChangePassword {
    // Each local stays null until its key is read, which is how a missing key is detected after
    // the loop; a repeated key simply overwrites the earlier value.
    var title: String? = null
    var passwordRequirements: String? = null
    var oldPasswordDescription: String? = null
    var newPasswordDescription: String? = null
    var newPasswordConfirmDescription: String? = null
    var validationErrorNoMatch: String? = null
    var changePasswordAction: String? = null
    var changePasswordError: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the matched key's index in options, or -1 for any other name; for example
      // "changePasswordAction" yields 6.
      when (reader.selectName(options)) {
          // An explicit JSON null is rejected here through unexpectedNull rather than being
          // treated like an absent key.
          0 -> title = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("title", "title", reader)
          1 -> passwordRequirements = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("passwordRequirements", "passwordRequirements", reader)
          2 -> oldPasswordDescription = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("oldPasswordDescription", "oldPasswordDescription", reader)
          3 -> newPasswordDescription = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("newPasswordDescription", "newPasswordDescription",
              reader)
          4 -> newPasswordConfirmDescription = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("newPasswordConfirmDescription",
              "newPasswordConfirmDescription", reader)
          5 -> validationErrorNoMatch = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("validationErrorNoMatch", "validationErrorNoMatch",
              reader)
          6 -> changePasswordAction = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("changePasswordAction", "changePasswordAction", reader)
          7 -> changePasswordError = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("changePasswordError", "changePasswordError", reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // skipName alone would leave the reader on the unknown key's value, so skipValue steps
            // over it before the next hasNext check.
            reader.skipValue()
          }
       }
    }
    reader.endObject()
    // Named arguments are evaluated in source order, so an empty object {} fails on "title" first,
    // and later missing keys go unreported.
    return Strings.ChangePassword(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        passwordRequirements = passwordRequirements ?:
            throw Util.missingProperty("passwordRequirements", "passwordRequirements", reader),
        oldPasswordDescription = oldPasswordDescription ?:
            throw Util.missingProperty("oldPasswordDescription", "oldPasswordDescription", reader),
        newPasswordDescription = newPasswordDescription ?:
            throw Util.missingProperty("newPasswordDescription", "newPasswordDescription", reader),
        newPasswordConfirmDescription = newPasswordConfirmDescription ?:
            throw Util.missingProperty("newPasswordConfirmDescription",
            "newPasswordConfirmDescription", reader),
        validationErrorNoMatch = validationErrorNoMatch ?:
            throw Util.missingProperty("validationErrorNoMatch", "validationErrorNoMatch", reader),
        changePasswordAction = changePasswordAction ?:
            throw Util.missingProperty("changePasswordAction", "changePasswordAction", reader),
        changePasswordError = changePasswordError ?:
            throw Util.missingProperty("changePasswordError", "changePasswordError", reader)
    )
  }

  /**
   * Writes every key in options order, so output always has all eight fields; a null value_ is
   * refused instead of becoming JSON null, leaving callers to wrap the adapter with nullSafe() for
   * that.
   */
  override fun toJson(writer: JsonWriter, value_: Strings.ChangePassword?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("passwordRequirements")
    stringAdapter.toJson(writer, value_.passwordRequirements)
    writer.name("oldPasswordDescription")
    stringAdapter.toJson(writer, value_.oldPasswordDescription)
    writer.name("newPasswordDescription")
    stringAdapter.toJson(writer, value_.newPasswordDescription)
    writer.name("newPasswordConfirmDescription")
    stringAdapter.toJson(writer, value_.newPasswordConfirmDescription)
    writer.name("validationErrorNoMatch")
    stringAdapter.toJson(writer, value_.validationErrorNoMatch)
    writer.name("changePasswordAction")
    stringAdapter.toJson(writer, value_.changePasswordAction)
    writer.name("changePasswordError")
    stringAdapter.toJson(writer, value_.changePasswordError)
    writer.endObject()
  }
}
